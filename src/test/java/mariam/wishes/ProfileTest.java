/*
 * Tests the profile screens against the database. The Rev3 profile screen edits name, country and
 * gender one field at a time. Each profile version uploads a cropped picture or reports a failed
 * upload. The edit screen shows the stored values and saves all of them at once. Each check reads
 * the written value back from the database or the prefs after idling.
 */
package mariam.wishes;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import mariam.wishes.Rev1.N_profile_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The profile screen edits each field; the edit screen shows and saves them. */
public class ProfileTest extends AppTest {

    /**
     * Waits for the image to load off the main thread. Fails with a ClassCastException if the
     * drawable is not a bitmap, and returns null if none ever arrived.
     */
    private static BitmapDrawable loaded(Activity screen, int id) throws Exception {
        ImageView view = screen.findViewById(id);
        waitUntil(() -> view.getDrawable() != null);
        return (BitmapDrawable) view.getDrawable();
    }

    @Test
    public void profileEditsNameCountryAndGender() {
        // The member starts in EGYPT, so the later change to LEBANON is visible.
        String uid = member("sam@mail.example", "Sam", EGYPT);
        mariam.wishes.Rev3.N_profile profile = start(mariam.wishes.Rev3.N_profile.class);
        assertEquals("Sam", ((EditText) profile.findViewById(R.id.n_username_profile2)).getText().toString());
        assertEquals("sam@mail.example", ((TextView) profile.findViewById(R.id.n_email_profile2)).getText().toString());

        profile.findViewById(R.id.edit_name).performClick();
        ((EditText) profile.findViewById(R.id.n_username_profile2)).setText("");
        // An empty name is refused by a toast before anything is written.
        profile.findViewById(R.id.save_name).performClick();
        assertEquals("Enter User Name!", toast());
        ((EditText) profile.findViewById(R.id.n_username_profile2)).setText("Samira");
        profile.findViewById(R.id.save_name).performClick();
        idle();
        assertEquals("Samira", read("Users/" + uid + "/name"));

        // Opens the country field. Position 6 of its spinner is LEBANON, which then lands in the
        // record, the room_choise pref and the shown text.
        profile.findViewById(R.id.edit_country).performClick();
        ((Spinner) profile.findViewById(R.id.spinner)).setSelection(6);
        idle();
        profile.findViewById(R.id.save_country).performClick();
        idle();
        assertEquals(LEBANON, read("Users/" + uid + "/country"));
        assertEquals(LEBANON, prefs().getString("room_choise", null));
        assertEquals(LEBANON, ((TextView) profile.findViewById(R.id.n_country_profile2)).getText().toString());

        // Each field is opened with its own edit button before its save button is clicked.
        profile.findViewById(R.id.edit_gander).performClick();
        profile.findViewById(R.id.n_male).performClick();
        profile.findViewById(R.id.save_gander).performClick();
        idle();
        assertEquals("male", read("Users/" + uid + "/gander"));
    }

    /** Each version of the profile screen uploads a new cropped picture; the profile then shows it. */
    @Test
    public void savedPictureShowsOnProfileAndEditScreens() throws Exception {
        Class<?>[] versions = {mariam.wishes.Rev1.N_profile.class, mariam.wishes.Rev2.N_profile.class,
                mariam.wishes.Rev3.N_profile.class};
        // A different colour per version, so the centre pixel shows which upload the profile
        // loaded.
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        String uid = member("sam@mail.example", "Sam", EGYPT);
        for (int i = 0; i < versions.length; i++) {
            Activity profile = start(versions[i].asSubclass(Activity.class));
            ProfileSetupTest.pickAndCrop(profile, R.id.n_profile_, picture(40, 20, colors[i]));
            profile.findViewById(R.id.image_s).performClick();
            idle();
            String image = (String) read("Users/" + uid + "/image");
            assertTrue(versions[i].getName(), image.startsWith("file:"));
            // A fresh Rev3 profile screen is opened each round to show what is stored now.
            Bitmap shown = loaded(start(mariam.wishes.Rev3.N_profile.class), R.id.n_profile2).getBitmap();
            assertEquals(versions[i].getName(), colors[i], shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
        N_profile_edit edit = start(N_profile_edit.class);
        // The edit screen shows the last upload, 20 pixels wide after the square crop, and the
        // name and gender the member was made with.
        assertEquals(20, loaded(edit, R.id.n_profile_ee).getBitmap().getWidth());
        assertEquals("Sam", ((EditText) edit.findViewById(R.id.n_username_profile2)).getText().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.n_female)).isChecked());
    }

    /** Each version of the profile screen closes its dialog and says so when the upload fails. */
    @Test
    public void failedPictureUploadIsShown() throws Exception {
        String uid = member("sam@mail.example", "Sam", EGYPT);
        for (Class<?> version : new Class<?>[]{mariam.wishes.Rev1.N_profile.class, mariam.wishes.Rev2.N_profile.class,
                mariam.wishes.Rev3.N_profile.class}) {
            Activity profile = start(version.asSubclass(Activity.class));
            // Deletes the cropped file before saving so the upload fails.
            new java.io.File(ProfileSetupTest.pickAndCrop(profile, R.id.n_profile_, picture(40, 20, Color.RED)).getPath()).delete();
            profile.findViewById(R.id.image_s).performClick();
            idle();
            assertDialogClosed();
            assertTrue(version.getName(), toast().contains("No such file"));
            // No image may be recorded after the failure.
            assertNull(read("Users/" + uid + "/image"));
        }
    }

    @Test
    public void editScreenSavesAndReturnsToProfile() {
        String uid = member("sam@mail.example", "Sam", EGYPT);
        // a record without name and gender still opens
        db("Users/" + uid + "/name").removeValue();
        db("Users/" + uid + "/gander").removeValue();
        N_profile_edit edit = start(N_profile_edit.class);
        ((EditText) edit.findViewById(R.id.n_username_profile2)).setText("");
        edit.findViewById(R.id.btn_edit).performClick();
        assertEquals("Enter User Name!", toast());
        ((EditText) edit.findViewById(R.id.n_username_profile2)).setText("Samira");
        edit.findViewById(R.id.n_male).performClick();
        ((Spinner) edit.findViewById(R.id.spinner)).setSelection(5);
        idle();
        // Position 5 of this screen's spinner is LEBANON, as checked below.
        edit.findViewById(R.id.btn_edit).performClick();
        idle();
        assertEquals("Samira", read("Users/" + uid + "/name"));
        assertEquals("male", read("Users/" + uid + "/gander"));
        assertEquals(LEBANON, read("Users/" + uid + "/country"));
        // Saving returns to the Rev1 profile screen.
        assertEquals("mariam.wishes.Rev1.N_profile", nextScreen(edit));
    }
}
