package mariam.wishes;

import android.app.Activity;

import org.junit.Test;

import mariam.wishes.Rev3.N_wellcom;

import static org.junit.Assert.assertEquals;

/** Job 1: the splash hands over to Wellcom, which routes by the signed-in user. */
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
        member("sam@mail.example", "Sam  Lee", LEBANON);
        prefs().edit().clear().commit();
        Activity wall = next(launch());
        assertEquals("mariam.wishes.Rev3.N_Wall_new", wall.getClass().getName());
        assertEquals("Sam  Lee", prefs().getString("nameKey", null));
        assertOwnRoom(wall, LEBANON);
    }

    @Test
    public void userWithoutProfileGoesToInfo() throws Exception {
        signUp("new@mail.example");
        assertEquals("mariam.wishes.Rev1.N_info", nextScreen(launch()));
    }
}
