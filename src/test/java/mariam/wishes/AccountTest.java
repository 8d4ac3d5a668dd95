/*
 * Drives the account screens end to end. Each test builds users through the shared helpers, starts
 * the login, register or reset screen, and types and clicks as a user would. It then idles the
 * main looper so the asynchronous sign-in and database callbacks run. Finally it checks the
 * signed-in user, the toast shown and the screen the app asked to start next. The register and
 * wall tests loop over two versions of the same screen and expect the same behaviour from each.
 */
package mariam.wishes;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import mariam.wishes.Rev1.N_login;
import mariam.wishes.Rev1.iwish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, sign in by email or Google, reset the password, sign out. */
public class AccountTest extends AppTest {

    /**
     * Fails with a ClassCastException if the id names a view that is not an EditText.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * Each call opens a fresh login screen, so the returned one holds only the intents started by
     * this sign-in.
     */
    private static N_login login(String email, String password) {
        N_login login = start(N_login.class);
        type(login, R.id.input_email_n, email);
        type(login, R.id.input_password_n, password);
        login.findViewById(R.id.btn_login_n).performClick();
        // Without idling, the sign-in callback and the routing it triggers would not have run yet.
        idle();
        return login;
    }

    @Test
    public void registerOpensProfileSetup() throws Exception {
        N_login login = start(N_login.class);
        // The register screen is reached through the link's text, then started from the intent the
        // login screen sent.
        click(login, "Sign up");
        Activity register = next(login);
        type(register, R.id.n_email, "new@mail.example");
        type(register, R.id.n_username, "new");
        type(register, R.id.n_password, "secret1");
        register.findViewById(R.id.n_signup).performClick();
        idle();
        assertEquals("new@mail.example", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals("mariam.wishes.Rev1.N_info", nextScreen(register));
    }

    @Test
    public void registerWithUsedEmailIsRefused() {
        // Creates the account whose address both register screens then try again.
        signUp("sam@mail.example");
        FirebaseAuth.getInstance().signOut();
        for (Class<? extends Activity> version : new Class[]{mariam.wishes.Rev1.N_register.class, mariam.wishes.Rev3.N_register.class}) {
            Activity register = start(version);
            type(register, R.id.n_email, "sam@mail.example");
            type(register, R.id.n_password, "secret1");
            register.findViewById(R.id.n_signup).performClick();
            idle();
            // A refused sign-up must still dismiss its progress dialog, show the error text and
            // start no screen.
            assertDialogClosed();
            assertEquals("The email address is already in use by another account.", toast());
            assertNull(nextScreen(register));
        }
    }

    @Test
    public void emailSignInOpensWallOrProfileSetup() throws Exception {
        member("sam@mail.example", "Sam", LEBANON);
        FirebaseAuth.getInstance().signOut();
        // Clearing the stored name and rooms makes routing depend on the user record read back
        // from the database.
        prefs().edit().clear().commit();
        N_login login = login("sam@mail.example", "secret1");
        // Sign-in starts the iwish service as well as the next screen.
        assertEquals(iwish.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
        Activity wall = next(login);
        assertEquals("mariam.wishes.Rev1.N_Wall_new", wall.getClass().getName());
        assertOwnRoom(wall, LEBANON);
        // a later change of the user's record routes nothing again
        db("Users/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/name").setValue("Samira");
        idle();
        // next() took the wall's intent above, so any intent found now would come from the name
        // change.
        assertNull(nextScreen(login));

        signUp("new@mail.example");
        FirebaseAuth.getInstance().signOut();
        assertEquals("mariam.wishes.Rev1.N_info", nextScreen(login("new@mail.example", "secret1")));
    }

    @Test
    public void wrongPasswordIsRefused() {
        signUp("sam@mail.example");
        FirebaseAuth.getInstance().signOut();
        N_login login = login("sam@mail.example", "wrong-password");
        // The expected text ends with a space, exactly as the toast shows it.
        assertEquals("Error Logging ", toast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(nextScreen(login));
    }

    /** The test plays Google's part: it answers the sign-in intent with an account. */
    private static N_login googleSignIn() throws Exception {
        N_login login = start(N_login.class);
        ((android.view.ViewGroup) login.findViewById(R.id.login_with_google)).getChildAt(0).performClick();
        // The intent the Google button started for a result; it is answered below instead of being
        // run.
        Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
        // Encoded URL-safe, without padding or line breaks, to serve as the middle part of a
        // dot-separated token.
        String claims = Base64.encodeToString("{\"sub\":\"1077\",\"email\":\"g@mail.example\"}".getBytes("UTF-8"),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        // The account's token id embeds the claims just encoded, with the same subject and email
        // as the account itself.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"1077\",\"tokenId\":\"e30." + claims
                + ".c2ln\",\"email\":\"g@mail.example\",\"expirationTime\":\"9999999999\","
                + "\"grantedScopes\":[],\"obfuscatedIdentifier\":\"x\"}");
        // Answers the recorded request with RESULT_OK and the account in the result's extras.
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        idle();
        assertEquals("g@mail.example", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        return login;
    }

    @Test
    public void googleSignInOpensProfileSetup() throws Exception {
        assertEquals("mariam.wishes.Rev1.N_info", nextScreen(googleSignIn()));
    }

    @Test
    public void googleSignInOfKnownUserOpensTheirRoom() throws Exception {
        String uid = member("g@mail.example", "Gee", LEBANON);
        FirebaseAuth.getInstance().signOut();
        // Cleared so the name check below proves the app stored the name again from the user
        // record.
        prefs().edit().clear().commit();
        N_login login = googleSignIn();
        assertOwnRoom(next(login), LEBANON);
        assertEquals("Gee", prefs().getString("nameKey", null));
        // Drops anything else queued, so the check after the name change sees only what that
        // change started.
        shadowOf(login).clearNextStartedActivities();
        db("Users/" + uid + "/name").setValue("Gina");
        idle();
        assertNull(nextScreen(login));
    }

    @Test
    public void failedGoogleSignInSaysSo() {
        N_login login = start(N_login.class);
        ((android.view.ViewGroup) login.findViewById(R.id.login_with_google)).getChildAt(0).performClick();
        // A cancelled result with no data must leave the user signed out and show the failure
        // toast.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(toast().startsWith("Failed to Login"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void resetPasswordSendsToKnownEmailAndRefusesEmpty() throws Exception {
        signUp("sam@mail.example");
        N_login login = start(N_login.class);
        click(login, "Forgot password");
        Activity reset = next(login);
        // The empty-field refusal is synchronous, so its toast is checked without idling.
        reset.findViewById(R.id.btn_reset_password).performClick();
        assertEquals("Enter your registered email!", toast());
        type(reset, R.id.reset_email, "sam@mail.example");
        reset.findViewById(R.id.btn_reset_password).performClick();
        idle();
        assertEquals("We have sent you instructions to reset your password!", toast());
        // An address with no account makes the reset task fail, so the failure toast shows.
        type(reset, R.id.reset_email, "nobody@mail.example");
        reset.findViewById(R.id.btn_reset_password).performClick();
        idle();
        assertEquals("Failed to send reset email!", toast());
    }

    /** Both walls: signing out leaves for the login screen, and a wall opened signed out does too. */
    @Test
    public void signOutFromWallDrawer() {
        member("sam@mail.example", "Sam", EGYPT);
        // The first run's sign-out leaves nobody signed in, so each version signs in again first.
        for (Class<? extends Activity> version : new Class[]{mariam.wishes.Rev1.N_Wall_new.class, mariam.wishes.Rev3.N_Wall_new.class}) {
            FirebaseAuth.getInstance().signInWithEmailAndPassword("sam@mail.example", "secret1");
            idle();
            Activity wall = start(version);
            // The drawer item is delivered straight to the wall's listener rather than through a
            // tap on the menu.
            android.support.design.widget.NavigationView drawer = wall.findViewById(R.id.nav_view);
            ((android.support.design.widget.NavigationView.OnNavigationItemSelectedListener) wall)
                    .onNavigationItemSelected(drawer.getMenu().findItem(R.id.action_settings));
            // The sign-out choice asks for confirmation; its positive button does the sign-out.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
            assertEquals(N_login.class.getName(), nextScreen(wall));
            assertTrue(wall.isFinishing());

            // A wall that is only created while nobody is signed in must also send the user to
            // login.
            org.robolectric.android.controller.ActivityController<? extends Activity> signedOut =
                    org.robolectric.Robolectric.buildActivity(version).create();
            assertEquals(N_login.class.getName(), nextScreen(signedOut.get()));
            // Destroys the extra wall before the next version is tried.
            signedOut.destroy();
        }
    }
}
