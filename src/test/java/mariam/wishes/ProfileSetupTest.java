/*
 * Tests the profile setup screen. One test clicks save repeatedly, checks that each missing field
 * is refused in a fixed order, then fills that field, and ends with a failed upload. The other
 * fills everything, crops a picture and checks the saved user record, the stored room and the wall
 * that opens. pickAndCrop runs the gallery and crop round trip and is shared with ProfileTest.
 */
package mariam.wishes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.Test;

import java.util.Map;

import mariam.wishes.Rev1.N_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile form refuses each missing field in order, then saves the user. */
public class ProfileSetupTest extends AppTest {

    /** Picks a picture as the gallery would, lets the crop screen cut it, and hands back its result. */
    static Uri pickAndCrop(Activity screen, int pickButton, Uri picked) throws Exception {
        screen.findViewById(pickButton).performClick();
        // The screen asks for content through an intent for a result; the test answers it with the
        // picked file.
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The crop screen is really started from the intent the profile screen sent; its recorded
        // result is then passed back by hand.
        Activity cropper = start(Class.forName(crop.getComponent().getClassName()).asSubclass(Activity.class), crop);
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();
        // Returns the cropped file's uri, read from the crop screen's result.
        return CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri();
    }

    @Test
    public void refusesEachMissingFieldInOrder() throws Exception {
        signUp("new@mail.example");
        N_info info = start(N_info.class);
        String[] refusals = {"Enter First Name!", "Enter Last Name!", "Please Select Gender.",
                "Chose  User Image Profile!", "Chose Country!"};
        Uri cropped = null;
        for (int step = 0; step < refusals.length; step++) {
            info.findViewById(R.id.btn_info_n).performClick();
            idle();
            assertEquals(refusals[step], toast());
            // Each step fills only the field just refused, so the next click reaches the next
            // check; the country refusal at step 4 is left unanswered.
            if (step == 0) ((EditText) info.findViewById(R.id.n_username_profile)).setText("Sam");
            if (step == 1) ((EditText) info.findViewById(R.id.n_lastname_profile)).setText("Lee");
            if (step == 2) info.findViewById(R.id.n_female).performClick();
            if (step == 3) cropped = pickAndCrop(info, R.id.n_profile, picture(40, 20, Color.BLUE));
        }
        // a failed upload closes the dialog and says so
        ((Spinner) info.findViewById(R.id.spinner)).setSelection(2);
        // Deleting the cropped file makes the upload fail.
        new java.io.File(cropped.getPath()).delete();
        info.findViewById(R.id.btn_info_n).performClick();
        idle();
        assertDialogClosed();
        assertTrue(toast().contains("No such file"));
        // Nothing may be written to Users after the failure.
        assertNull(read("Users"));
    }

    @Test
    public void savesUserWithCroppedPictureAndOpensWall() throws Exception {
        String uid = signUp("new@mail.example");
        N_info info = start(N_info.class);
        ((EditText) info.findViewById(R.id.n_username_profile)).setText("Sam");
        ((EditText) info.findViewById(R.id.n_lastname_profile)).setText("Lee");
        info.findViewById(R.id.n_male).performClick();
        Uri cropped = pickAndCrop(info, R.id.n_profile, picture(40, 20, Color.BLUE));
        // The 40 by 20 picture comes back 20 by 20, so the crop is square.
        assertEquals(20, image(cropped).getWidth());
        assertEquals(20, image(cropped).getHeight());
        assertNotNull(((ImageView) info.findViewById(R.id.n_profile3)).getDrawable());
        ((Spinner) info.findViewById(R.id.spinner)).setSelection(2);
        info.findViewById(R.id.btn_info_n).performClick();
        idle();

        Map<?, ?> user = (Map<?, ?>) read("Users/" + uid);
        // First and last names are joined with two spaces.
        assertEquals("Sam  Lee", user.get("name"));
        assertEquals("male", user.get("gander"));
        assertEquals("new@mail.example", user.get("email"));
        assertEquals("السعودية", user.get("country"));
        String image = (String) user.get("image");
        // The record's image is a file uri, decoded again below to check the saved copy.
        assertTrue(image.startsWith("file:"));
        assertEquals(20, image(Uri.parse(image)).getHeight());
        assertEquals("السعودية", prefs().getString("room_choise", null));
        Activity wall = next(info);
        assertEquals("mariam.wishes.Rev1.N_Wall_new", wall.getClass().getName());
        assertOwnRoom(wall, "السعودية");
    }
}
