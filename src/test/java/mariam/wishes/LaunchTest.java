/*
 * Checks the launch path. The splash screen gets 3 s of looper time to hand over to Wellcom.
 * Wellcom then gets 5 s to route to login, to the user's wall or to profile setup, depending on
 * who is signed in and whether a profile record exists.
 */
package mariam.wishes;

import android.app.Activity;

import org.junit.Test;

import com.google.firebase.auth.FirebaseAuth;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import mariam.wishes.Rev3.N_wellcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The splash hands over to Wellcom, which routes by the signed-in user. */
public class LaunchTest extends AppTest {

    private Activity launch() throws Exception {
        Activity splash = start(N_wellcom.class);
        waitFor(3000);
        Activity wellcom = next(splash);
        assertEquals("mariam.wishes.Rev3.Wellcom", wellcom.getClass().getName());
        waitFor(5000);
        return wellcom;
    }

    @Test
    public void signedOutGoesToLogin() throws Exception {
        assertEquals("mariam.wishes.Rev1.N_login", nextScreen(launch()));
    }

    @Test
    public void knownUserGoesToWallOfOwnRoomWithNameStored() throws Exception {
        // The name is checked back exactly, double space included.
        member("sam@mail.example", "Sam  Lee", LEBANON);
        // With prefs cleared, the stored name can only come back from the user record.
        prefs().edit().clear().commit();
        Activity wall = next(launch());
        assertEquals("mariam.wishes.Rev3.N_Wall_new", wall.getClass().getName());
        assertEquals("Sam  Lee", prefs().getString("nameKey", null));
        assertOwnRoom(wall, LEBANON);
    }

    /** Both versions: once routed, Wellcom routes nothing again on later changes, nor once stopped. */
    @Test
    public void wellcomRoutesOnce() throws Exception {
        String uid = member("sam@mail.example", "Sam", LEBANON);
        for (Class<? extends Activity> version : new Class[]{mariam.wishes.Rev1.Wellcom.class, mariam.wishes.Rev3.Wellcom.class}) {
            // Signs in again before each version, since the previous run ends signed out.
            FirebaseAuth.getInstance().signInWithEmailAndPassword("sam@mail.example", "secret1");
            ActivityController<? extends Activity> wellcom = Robolectric.buildActivity(version).setup();
            waitFor(5000);
            assertEquals(version.getPackage().getName() + ".N_Wall_new", nextScreen(wellcom.get()));
            // Changing the record after routing must start nothing further.
            db("Users/" + uid + "/name").setValue("Samira " + version.getName());
            idle();
            assertNull(nextScreen(wellcom.get()));
            // After stopping, even a sign-out given 5 s must start no screen.
            wellcom.pause().stop();
            FirebaseAuth.getInstance().signOut();
            waitFor(5000);
            assertNull(nextScreen(wellcom.get()));
        }
    }

    @Test
    public void userWithoutProfileGoesToInfo() throws Exception {
        // A signed-in account with no Users record.
        signUp("new@mail.example");
        assertEquals("mariam.wishes.Rev1.N_info", nextScreen(launch()));
    }
}
