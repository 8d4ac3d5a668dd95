/*
 * Robolectric tests for the wall screens and the screens around them. They cover how a row shows a
 * post, posting a wish and the one-per-day limit, the me-too toggle on a row and on a single post,
 * author-only editing, listing and moving between rooms, the notification bell, the activity list
 * and the list of the member's own wishes. Tests seed data with AppTest's member and post helpers,
 * drive views and menus, and compare database paths and preferences. Several tests loop over the
 * Rev1, Rev3 and old classes of a screen. They compare listener counts before a screen is built
 * and after it is destroyed, so each version must remove every listener it adds.
 */
package mariam.wishes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.storage.FirebaseStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mariam.wishes.Rev1.N_like_postes_new;
import mariam.wishes.Rev1.collection_database;
import mariam.wishes.Rev3.N_Wall_new;
import mariam.wishes.Rev3.N_my_wishes;
import mariam.wishes.Rev3.N_singlepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wall's rows, posting, me too, rooms, the bell, the activity list, one post, my wishes. */
public class WallTest extends AppTest {

    /**
     * Reads the text of the view with this id under parent. The cast fails if that view is not a
     * TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The row's picture loads asynchronously, so this waits until the image holds a bitmap 30
     * pixels wide, the size the test uploads. It returns -1 when no drawable ever arrived, so the
     * assert reports a value instead of throwing.
     */
    private static int pictureWidth(View row) throws Exception {
        ImageView view = row.findViewById(R.id.user_image);
        waitUntil(() -> view.getDrawable() != null && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 30);
        return view.getDrawable() == null ? -1 : ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void rowsShowNameDateWishCountAndPicture() throws Exception {
        member("sam@mail.example", "Sam", EGYPT);
        // Uploads a blue 30 by 30 picture under a path made of the author's email twice, which is
        // where the row is expected to load the author's picture from.
        FirebaseStorage.getInstance().getReference().child("ann@mail.example/ann@mail.example").putFile(picture(30, 30, Color.BLUE));
        String key = post(EGYPT, "ann@mail.example", "Ann", "Peace for all");
        // Two me-too entries under the post's key should make the row show the count "2".
        db("Metoo/" + key + "/u1").setValue("a@mail.example");
        db("Metoo/" + key + "/u2").setValue("b@mail.example");
        N_Wall_new wall = start(N_Wall_new.class);
        View row = row(wall, 0);
        // The name field holds the author's name, a newline, and then the post's time as the row
        // formats it, with a trailing space.
        assertEquals("Ann\n2026/12/17   9:30 AM ", text(row, R.id.user_name_));
        assertEquals("Peace for all", text(row, R.id.user_wish));
        assertEquals("2", text(row, R.id.metoo_count));
        assertEquals(30, pictureWidth(row));
    }

    /**
     * Opens the add dialog with the floating button, types the text and presses the positive
     * button. It then idles so any database write has finished before the caller checks.
     */
    private static void wish(Activity wall, String text) {
        wall.findViewById(R.id.fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void postsOneWishADayWithItsActivityEntry() throws Exception {
        member("sam@mail.example", "Sam", EGYPT);
        N_Wall_new wall = start(N_Wall_new.class);
        // A two-character wish is refused with a message, and nothing is written to the room.
        wish(wall, "ab");
        assertTrue(texts(wall).contains("You Must Enter A Wish First"));
        assertNull(read(EGYPT));

        wish(wall, "Peace for all");
        Map<?, ?> post = (Map<?, ?>) ((Map<?, ?>) read(EGYPT)).values().iterator().next();
        assertEquals("Peace for all", post.get("msg"));
        assertEquals("Sam", post.get("name"));
        assertEquals("sam@mail.example", post.get("email"));
        // Each post also pushes an activity entry under Country/country that names the post's
        // room.
        Map<?, ?> entry = (Map<?, ?>) ((Map<?, ?>) read("Country/country")).values().iterator().next();
        assertEquals(EGYPT, entry.get("country"));
        assertEquals("Peace for all", text(row(wall, 0), R.id.user_wish));

        // A second tap on the same day shows the limit message instead of a dialog, and the room
        // still holds one post.
        wall.findViewById(R.id.fab).performClick();
        idle();
        assertTrue(texts(wall).contains("You Have Only One Wish Per day"));
        assertEquals(1, ((Map<?, ?>) read(EGYPT)).size());

        // The my-wishes screen must also list the wish just posted.
        N_my_wishes mine = start(N_my_wishes.class);
        assertTrue(texts(mine).contains("Peace for all"));
    }

    @Test
    public void meTooTogglesOnRowAndSinglePost() throws Exception {
        String uid = member("sam@mail.example", "Sam", EGYPT);
        String key = post(EGYPT, "ann@mail.example", "Ann", "Peace for all");
        N_Wall_new wall = start(N_Wall_new.class);
        // The first tap writes the member's email under the post's Metoo node. The second tap
        // removes it, and once the last entry is gone the whole node is gone and the count shows
        // an empty string rather than "0".
        row(wall, 0).findViewById(R.id.metoo_).performClick();
        idle();
        assertEquals("sam@mail.example", read("Metoo/" + key + "/" + uid));
        assertEquals("1", text(row(wall, 0), R.id.metoo_count));
        row(wall, 0).findViewById(R.id.metoo_).performClick();
        idle();
        assertNull(read("Metoo/" + key));
        assertEquals("", text(row(wall, 0), R.id.metoo_count));

        // Tapping the row opens the single-post screen, where "Me too" writes the same entry as
        // the row's button.
        row(wall, 0).performClick();
        Activity single = next(wall);
        click(single, "Me too");
        assertEquals("sam@mail.example", read("Metoo/" + key + "/" + uid));
        assertEquals("1", text(single.getWindow().getDecorView(), R.id.metoo_count_single));
    }

    @Test
    public void onlyTheAuthorEditsASinglePost() throws Exception {
        member("sam@mail.example", "Sam", EGYPT);
        // Posts are added in this order, so row 0 is Ann's post and row 1 is Sam's.
        post(EGYPT, "ann@mail.example", "Ann", "Not mine");
        String key = post(EGYPT, "sam@mail.example", "Sam", "Peace");
        N_Wall_new wall = start(N_Wall_new.class);
        row(wall, 0).performClick();
        Activity other = next(wall);
        // The Edit action is not offered on another author's post.
        assertFalse(texts(other).contains("Edit"));

        row(wall, 1).performClick();
        Activity mine = next(wall);
        click(mine, "Edit");
        ((EditText) mine.findViewById(R.id.user_wish_show)).setText("Peace for all");
        // Saving replaces the msg field of the same post key rather than adding a post.
        click(mine, "Save");
        assertEquals("Peace for all", read(EGYPT + "/" + key + "/msg"));
    }

    /** Each wall: rebinding rows and tapping me too add no listeners; a closed wall and its list stop listening. */
    @Test
    public void wallsStopListeningWhenClosed() throws Exception {
        member("sam@mail.example", "Sam", EGYPT);
        post(EGYPT, "ann@mail.example", "Ann", "Peace for all");
        // All four list screens are checked in turn, each against the listener count taken just
        // before it is built.
        for (Class<? extends Activity> version : new Class[]{mariam.wishes.Rev1.N_Wall_new.class, N_Wall_new.class,
                mariam.wishes.old.N_wall.class, N_like_postes_new.class}) {
            int before = listeners();
            ActivityController<? extends Activity> wall = Robolectric.buildActivity(version).setup();
            idle();
            // The activity list has no wall rows or me-too button, so only the check after destroy
            // applies to it.
            if (version != N_like_postes_new.class) {
                row(wall.get(), 0);
                // shown is the count once rows are bound. Rebinding every row and tapping me too
                // must leave it unchanged, so binding a row replaces its listener rather than
                // adding another.
                int shown = listeners();
                ((android.support.v7.widget.RecyclerView) wall.get().findViewById(R.id.wish_list)).getAdapter().notifyDataSetChanged();
                row(wall.get(), 0).findViewById(R.id.metoo_).performClick();
                idle();
                assertEquals(version.getName(), shown, listeners());
            }
            wall.pause().stop().destroy();
            assertEquals(version.getName(), before, listeners());
        }
        // Rev2's row holder: a row bound to one post after another keeps one me-too listener.
        mariam.wishes.Rev2.ViewHolder holder = new mariam.wishes.Rev2.ViewHolder(android.view.LayoutInflater
                .from(org.robolectric.RuntimeEnvironment.getApplication()).inflate(R.layout.n_wall_c_2, null));
        int before = listeners();
        // Binding the same holder to "a" and then "b" must leave one listener, so the second bind
        // removes the first one.
        holder.setmetoo("a");
        holder.setmetoo("b");
        assertEquals(before + 1, listeners());
    }

    /** Both versions of the post screen: a saved edit is written once, and a closed screen stops listening. */
    @Test
    public void singlePostSavesOnceAndStopsListeningWhenClosed() throws Exception {
        member("sam@mail.example", "Sam", EGYPT);
        String key = post(EGYPT, "sam@mail.example", "Sam", "Peace");
        for (Class<? extends Activity> version : new Class[]{mariam.wishes.Rev1.N_singlepost.class, N_singlepost.class}) {
            int before = listeners();
            // The screen gets the post key, the author's email and the message through the
            // postkey, email_ and mssage_ extras.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(version, new Intent()
                    .putExtra("postkey", key).putExtra("email_", "sam@mail.example").putExtra("mssage_", "Peace")).setup();
            idle();
            click(screen.get(), "Edit");
            ((EditText) screen.get().findViewById(R.id.user_wish_show)).setText("Peace for all");
            click(screen.get(), "Save");
            // A change made elsewhere after Save must survive. The screen must not write the
            // edited text again when it sees later changes.
            db(EGYPT + "/" + key + "/msg").setValue("Changed elsewhere");
            idle();
            assertEquals("Changed elsewhere", read(EGYPT + "/" + key + "/msg"));
            screen.pause().stop().destroy();
            assertEquals(version.getName(), before, listeners());
        }
    }

    /**
     * Collects the spinner's items in order, header included, so whole lists can be compared as
     * strings.
     */
    private static List<String> rooms(Activity wall) {
        Spinner spinner = wall.findViewById(R.id.spinner2);
        List<String> rooms = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            rooms.add(spinner.getItemAtPosition(i).toString());
        }
        return rooms;
    }

    @Test
    public void roomsListChooseAndReturnHome() throws Exception {
        member("sam@mail.example", "Sam", EGYPT);
        post(EGYPT, "sam@mail.example", "Sam", "Nile");
        post(LEBANON, "ann@mail.example", "Ann", "Cedars");
        post("Syria", "bo@mail.example", "Bo", "Jasmine");
        // A node under Metoo must not appear in the room list.
        db("Metoo/x/y").setValue("z");
        N_Wall_new wall = start(N_Wall_new.class);
        // The list starts with the "Country List" header, then shows the rooms in reverse of the
        // order they were created. The Metoo node is left out.
        assertEquals("[Country List, Syria, " + LEBANON + ", " + EGYPT + "]", rooms(wall).toString());

        // Removing a room's node updates the open spinner without restarting the wall.
        db("Syria").removeValue();
        idle();
        assertEquals("[Country List, " + LEBANON + ", " + EGYPT + "]", rooms(wall).toString());

        ((Spinner) wall.findViewById(R.id.spinner2)).setSelection(1);
        idle();
        // Position 1, the first room after the header, is LEBANON once Syria is gone. Choosing it
        // closes this wall and opens that room's wall as a visitor, without the add button.
        assertTrue(wall.isFinishing());
        Activity lebanon = next(wall);
        assertEquals(LEBANON, text(lebanon.getWindow().getDecorView(), R.id.N_c));
        assertEquals("Cedars", text(row(lebanon, 0), R.id.user_wish));
        assertEquals(View.GONE, lebanon.findViewById(R.id.fab).getVisibility());

        // The home menu item goes back to the member's own room, where the add button shows again.
        shadowOf(lebanon).clickMenuItem(R.id.n_home);
        Activity home = next(lebanon);
        assertEquals("Nile", text(row(home, 0), R.id.user_wish));
        assertEquals(View.VISIBLE, home.findViewById(R.id.fab).getVisibility());
    }

    /** Both walls. */
    @Test
    public void bellLightsOnAChangeAndOpensTheActivityList() throws Exception {
        member("sam@mail.example", "Sam", EGYPT);
        post(LEBANON, "ann@mail.example", "Ann", "Cedars");
        for (Class<? extends Activity> version : new Class[]{mariam.wishes.Rev1.N_Wall_new.class, N_Wall_new.class}) {
            // like_stat is reset to 0 before each version, so the bell starts unlit.
            prefs().edit().putInt("like_stat", 0).commit();
            Activity wall = start(version);
            Toolbar toolbar = wall.findViewById(R.id.toolbar);
            // Menu item 1 is the bell, and the resource its icon was created from tells whether it
            // is lit.
            assertEquals(R.drawable.bil1, shadowOf(toolbar.getMenu().getItem(1).getIcon()).getCreatedFromResId());

            // A new post in another room while the wall is open lights the bell, sets like_stat to
            // 1 and starts a sound.
            post(LEBANON, "bo@mail.example", "Bo", "Cedars again " + version.getName());
            assertEquals(R.drawable.bil2, shadowOf(toolbar.getMenu().getItem(1).getIcon()).getCreatedFromResId());
            assertEquals(1, prefs().getInt("like_stat", 0));
            // The wall's private mediaPlayer field is read by reflection to check the sound.
            Field sound = version.getDeclaredField("mediaPlayer");
            sound.setAccessible(true);
            MediaPlayer first = (MediaPlayer) sound.get(wall);
            assertTrue(first.isPlaying());
            // the next change plays a new sound and releases the one before
            post(LEBANON, "cy@mail.example", "Cy", "Cedars once more " + version.getName());
            // END is the state of a MediaPlayer that has been released.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
            assertTrue(((MediaPlayer) sound.get(wall)).isPlaying());

            // Opening the bell opens the activity list, resets like_stat to 0 and puts the unlit
            // icon back.
            shadowOf(wall).clickMenuItem(R.id.n_bill);
            assertEquals(N_like_postes_new.class.getName(), nextScreen(wall));
            assertEquals(0, prefs().getInt("like_stat", 1));
            assertEquals(R.drawable.bil1, shadowOf(toolbar.getMenu().getItem(1).getIcon()).getCreatedFromResId());
            // every item of the wall's menu is one the wall handles
            for (int i = 0; i < toolbar.getMenu().size(); i++) {
                assertTrue(toolbar.getMenu().getItem(i).getTitle().toString(), wall.onOptionsItemSelected(toolbar.getMenu().getItem(i)));
            }
        }
    }

    @Test
    public void activityListShowsEntriesAndOpensTheirRoom() throws Exception {
        member("sam@mail.example", "Sam", EGYPT);
        // Two activity entries are pushed, so the list's first row is the LEBANON entry, with its
        // date string shown as stored.
        db("Country/country").push().setValue(entry(LEBANON, "2026/12/17  09:30"));
        db("Country/country").push().setValue(entry(EGYPT, "2026/12/17  10:45"));
        N_like_postes_new list = start(N_like_postes_new.class);
        ListView entries = list.findViewById(R.id.like_post_list);
        assertEquals(2, entries.getAdapter().getCount());
        View row = entries.getAdapter().getView(0, null, entries);
        assertEquals("2026/12/17  09:30", text(row, R.id.first_column));
        assertEquals(LEBANON, text(row, R.id.second_column));
        // Clicking an entry stores its country in room_in and opens the Rev1 wall class.
        shadowOf(entries).performItemClick(0);
        assertEquals(LEBANON, prefs().getString("room_in", null));
        assertEquals("mariam.wishes.Rev1.N_Wall_new", nextScreen(list));
    }

    /**
     * Builds one activity entry with the country and date_post fields that the list reads.
     */
    private static Map<String, String> entry(String country, String date) {
        Map<String, String> entry = new java.util.HashMap<>();
        entry.put("country", country);
        entry.put("date_post", date);
        return entry;
    }

    @Test
    public void myWishesListsLocalWishesAndOpensSettings() throws Exception {
        member("sam@mail.example", "Sam", EGYPT);
        // Inserts one local wish. The first two arguments are what the row's two columns show.
        new collection_database(context()).insert("2026/12/17   9:30 AM ", "Peace", "Sam", "2026/12/17");
        // back on the screen after leaving it: the same rows and one bell listener
        for (Class<? extends Activity> version : new Class[]{mariam.wishes.Rev1.N_my_wishes.class, N_my_wishes.class}) {
            // shown is taken after setup, so a pause, stop, restart and resume cycle must add no
            // rows and no listeners.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(version).setup();
            int shown = listeners();
            screen.pause().stop().restart().resume();
            assertEquals(1, ((ListView) screen.get().findViewById(R.id.n_listtwo)).getAdapter().getCount());
            assertEquals(version.getName(), shown, listeners());
        }
        N_my_wishes mine = start(N_my_wishes.class);
        ListView list = mine.findViewById(R.id.n_listtwo);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2026/12/17   9:30 AM ", text(row, R.id.first_column));
        assertEquals("Peace", text(row, R.id.second_column));
        // Settings opens a popup menu, and the popup's click listener is then called directly with
        // the background item.
        click(mine, "Settings");
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.background_menu));
        // The background item opens the Rev1 background screen.
        assertEquals("mariam.wishes.Rev1.N_background", nextScreen(mine));
    }
}
