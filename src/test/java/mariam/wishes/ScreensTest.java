/*
 * Robolectric tests for several secondary screens of the app: choosing a wall background, sending
 * feedback by mail, opening support from the drawer, the two room-choice screens and their search,
 * adding a wish through both versions, and setting up the application and the background service.
 * Tests set up state through AppTest helpers, such as a member with a home room, stored
 * preferences and database contents. They then drive views and check preferences, database paths,
 * the activities started and listener counts. Several tests loop over the Rev1 and Rev3 classes of
 * one screen, so both versions must behave the same way.
 */
package mariam.wishes;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.Spinner;

import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.Map;

import mariam.wishes.Rev1.N_add_event;
import mariam.wishes.Rev1.N_background;
import mariam.wishes.Rev1.N_feedback;
import mariam.wishes.Rev1.N_madd_awish;
import mariam.wishes.Rev1.iwish;
import mariam.wishes.Rev3.N2_add_new_wish;
import mariam.wishes.Rev3.N_Wall_new;
import mariam.wishes.Rev3.N_special;
import mariam.wishes.Rev3.simpleblog;
import mariam.wishes.old.N_wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background, feedback, support, special screens, the old wall, the service. */
public class ScreensTest extends AppTest {

    @Test
    public void chosenBackgroundShowsOnTheWall() {
        // Sets up the member Sam with EGYPT as his room before any screen starts.
        member("sam@mail.example", "Sam", EGYPT);
        N_background backgrounds = start(N_background.class);
        // The third background button saves its choice under the "background" preference and
        // closes the screen, as the next two asserts check.
        backgrounds.findViewById(R.id.B_three).performClick();
        assertTrue(backgrounds.isFinishing());
        assertEquals("three", prefs().getString("background", null));
        // A wall created afterwards reads that preference, so its root layout's background must
        // come from the drawable resource that matches the stored name.
        N_Wall_new wall = start(N_Wall_new.class);
        assertEquals(R.drawable.three,
                shadowOf(wall.findViewById(R.id.n_wall_layout).getBackground()).getCreatedFromResId());
    }

    @Test
    public void feedbackOpensMailChooserAndRefusesEmpty() {
        N_feedback feedback = start(N_feedback.class);
        // With the feedback box empty, Send starts nothing and only shows the toast that toast()
        // reads back.
        click(feedback, "Send");
        assertEquals(" من فضلك ادخل رايك ", toast());
        ((EditText) feedback.findViewById(R.id.feed)).setText("Lovely app");
        click(feedback, "Send");
        // Send starts a chooser that wraps the mail intent, so the mail intent is taken from
        // EXTRA_INTENT before its type and text are checked.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Lovely app", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void supportOpensFromTheDrawer() throws Exception {
        member("sam@mail.example", "Sam", EGYPT);
        N_Wall_new wall = start(N_Wall_new.class);
        // Calls the drawer's item handler directly with the support item, without opening the
        // drawer.
        wall.onNavigationItemSelected(((NavigationView) wall.findViewById(R.id.nav_view)).getMenu().findItem(R.id.support));
        assertTrue(texts(next(wall)).contains("Support"));
    }

    @Test
    public void specialScreensChooseARoom() throws Exception {
        member("sam@mail.example", "Sam", EGYPT);
        // The same checks run against the Rev1 and the Rev3 room-choice screen.
        for (Class<? extends Activity> version : new Class[]{mariam.wishes.Rev1.N_special.class, N_special.class}) {
            // The listener count is taken before the screen is built, so the check after destroy
            // shows the screen removed every listener it added.
            int before = listeners();
            ActivityController<? extends Activity> special = Robolectric.buildActivity(version).setup();
            ((Spinner) special.get().findViewById(R.id.spinner2)).setSelection(6);
            // Selecting position 6 of the room spinner should store LEBANON under "room_in" and
            // start a new screen of the same class. idle lets the selection callback run on the
            // main looper before the asserts.
            idle();
            assertEquals(LEBANON, prefs().getString("room_in", null));
            assertEquals(version.getName(), nextScreen(special.get()));
            // the new screen replaces this one, which stops listening when closed
            assertTrue(special.get().isFinishing());
            // Only the full pause, stop and destroy sequence closes the screen, which is when its
            // listeners must be removed.
            special.pause().stop().destroy();
            assertEquals(before, listeners());
        }

        // Starts the event screen with a "type" extra and only checks that it inflates its room
        // spinner.
        N_add_event event = start(N_add_event.class, new Intent().putExtra("type", "birthday"));
        assertNotNull(event.findViewById(R.id.spinner2));
        assertNotNull(start(N2_add_new_wish.class).findViewById(android.R.id.content));
    }

    @Test
    public void roomSearchLeavesTheMatchingRooms() throws Exception {
        for (Class<? extends Activity> version : new Class[]{mariam.wishes.Rev1.N_special.class, N_special.class}) {
            Activity special = start(version);
            find(special.findViewById(R.id.room_search), EditText.class).setText("لب");
            Spinner rooms = special.findViewById(R.id.spinner2);
            // Filtering may finish after setText returns, so the test polls until the adapter
            // holds at most one room, then checks the exact count and the room left.
            waitUntil(() -> rooms.getAdapter().getCount() <= 1);
            assertEquals(1, rooms.getAdapter().getCount());
            assertEquals(LEBANON, rooms.getAdapter().getItem(0).toString());
        }
    }

    @Test
    public void addAWishOpensTheOldWallWhoseHomeReturnsToOwnRoom() throws Exception {
        // The member's uid is kept because me-too entries are keyed by it.
        String uid = member("sam@mail.example", "Sam", EGYPT);
        N_madd_awish add = start(N_madd_awish.class);
        ((EditText) add.findViewById(R.id.wish_txt)).setText("Peace for all");
        add.findViewById(R.id.add_wish).performClick();
        idle();
        // The room's node maps push keys to posts, so with a single post the first value is the
        // new wish.
        Map<?, ?> post = (Map<?, ?>) ((Map<?, ?>) read(EGYPT)).values().iterator().next();
        assertEquals("Peace for all", post.get("msg"));
        assertEquals("Sam", post.get("name"));
        assertEquals(N_wall.class.getName(), nextScreen(add));

        // With room_in set to another room, the old wall opens as a visitor and hides the add
        // button.
        prefs().edit().putString("room_in", LEBANON).commit();
        N_wall away = start(N_wall.class);
        assertEquals(android.view.View.GONE, away.findViewById(R.id.fab).getVisibility());
        // Home puts the member's own room back into room_in and opens a wall for it with the add
        // button visible.
        click(away, "Home");
        assertEquals(EGYPT, prefs().getString("room_in", null));
        Activity home = next(away);
        assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.fab).getVisibility());
        assertEquals("Peace for all", ((android.widget.TextView) row(home, 0).findViewById(R.id.user_wish)).getText().toString());
        row(home, 0).findViewById(R.id.metoo_).performClick();
        idle();
        // A me-too entry is stored under Metoo, then the post key, then the member's uid, with the
        // member's email as its value.
        assertEquals("sam@mail.example", ((Map<?, ?>) ((Map<?, ?>) read("Metoo")).values().iterator().next()).get(uid));
        ((Spinner) home.findViewById(R.id.spinner2)).setSelection(1);
        // Choosing another room in the spinner closes this wall.
        idle();
        assertTrue(home.isFinishing());
    }

    /** Both versions: an empty wish closes the dialog; with no room stored the wish goes to "world". */
    @Test
    public void addAWishWithoutTextOrRoom() {
        member("sam@mail.example", "Sam", EGYPT);
        // With both room preferences removed, the wish falls back to the "world" node.
        prefs().edit().remove("room_choise").remove("room_choise_show").commit();
        for (Class<? extends Activity> version : new Class[]{N_madd_awish.class, mariam.wishes.Rev3.N_madd_awish.class}) {
            Activity add = start(version);
            add.findViewById(R.id.add_wish).performClick();
            assertDialogClosed();
            ((EditText) add.findViewById(R.id.wish_txt)).setText("Peace " + version.getName());
            // The text includes the class name, so each version's write can be found separately in
            // "world".
            add.findViewById(R.id.add_wish).performClick();
            idle();
            assertTrue(read("world").toString().contains("Peace " + version.getName()));
        }
    }

    @Test
    public void appSetsUpPicassoAndTheServiceRestartsItself() throws Exception {
        // context() must be the application, and its class must be simpleblog.
        assertTrue(context() instanceof simpleblog);
        // Picasso keeps its default instance in the private static field "singleton". A non-null
        // value read by reflection shows that the application installed one.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        assertNotNull(singleton.get(null));

        // Creating and then destroying the service runs its restart path, and idle lets the
        // broadcast and the service starts that follow be recorded.
        Robolectric.buildService(iwish.class).create().destroy();
        idle();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The first broadcast the application recorded carries the RestartService action.
        assertEquals("RestartService", app.getBroadcastIntents().get(0).getAction());
        // onDestroy starts it again, and so does RestartService, the manifest's receiver of that broadcast
        assertEquals(iwish.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(iwish.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }
}
