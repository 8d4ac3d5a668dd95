/*
 * Base class for the app's Robolectric tests, holding the shared setup and helpers. Before each
 * test it initialises Firebase and gives media players fixed media info; after each test it resets
 * Picasso's singleton. Helpers start screens from intents, follow the intents a screen sends,
 * create users and posts directly in the database, read values back once and search view trees for
 * shown text. Many helpers idle the main looper themselves, so a test can check results right
 * after calling them.
 */
package mariam.wishes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as Android would: screens start from the intents the app sends,
 * and the Firebase stand-ins answer on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    /**
     * Country names as the profile stores them, used both as a user's country and as room names.
     */
    protected static final String EGYPT = "مصر";
    protected static final String LEBANON = "لبنان";

    /** Host setup: Robolectric creates no manifest providers, so the tests start the stand-ins'. */
    @Before
    public void startHost() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // Every media source is given the same fixed info, whatever it points to.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(400, 0);
            }
        });
    }

    /** simpleblog sets Picasso's singleton at every app start; Robolectric keeps statics. */
    @After
    public void clearPicasso() throws Exception {
        // Picasso refuses a second singleton, so without this reset the next test's app start
        // would fail.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs every task already due on the main looper, including ones those tasks queue; the clock
     * does not advance.
     */
    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock by the given time, running tasks that fall due in it, such
     * as delayed handler posts.
     */
    protected static void waitFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets work off the main thread (Picasso, list filters) finish: waits up to about 5 s for the check. */
    protected static void waitUntil(Callable<Boolean> check) throws Exception {
        // Runs up to 50 rounds, each advancing the looper 100 ms after a 20 ms real sleep. That
        // gives at most 5000 ms of looper time and about 1 s of real time. If the check never
        // holds it returns silently, and the caller's asserts then fail.
        for (int i = 0; i < 50 && !check.call(); i++) {
            Thread.sleep(20);
            waitFor(100);
        }
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, resume and being shown; the class is set
        // on the intent, so any intent can be passed.
        T activity = Robolectric.buildActivity(screen, intent.setClass(context(), screen)).setup().get();
        // Lets callbacks the screen queued while starting run before the test looks at it.
        idle();
        return activity;
    }

    /** The intent the screen sent last, started as the screen it names. */
    protected static Activity next(Activity from) throws Exception {
        // Taking the intent removes it from the screen's queue, so a later nextScreen sees only
        // intents sent after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    protected static String nextScreen(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null when the screen has started nothing since the last intent was taken.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences("wishes", Context.MODE_PRIVATE);
    }

    protected static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    protected static Object read(String path) {
        // A one-element array, since the anonymous listener cannot assign a local variable.
        final Object[] value = new Object[1];
        com.google.firebase.database.ValueEventListener reader = db(path).addValueEventListener(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        // Idling delivers the current value. Removing the listener afterwards keeps it out of the
        // count listeners() returns and stops later updates.
        idle();
        db(path).removeEventListener(reader);
        return value[0];
    }

    /** How many database listeners the app holds now. */
    protected static int listeners() throws Exception {
        // Reads a private field by reflection; renaming or retyping it breaks this helper.
        Field registrations = FirebaseDatabase.class.getDeclaredField("registrations");
        registrations.setAccessible(true);
        return ((java.util.List<?>) registrations.get(FirebaseDatabase.getInstance())).size();
    }

    /** The progress dialog the screen showed last is closed again. */
    protected static void assertDialogClosed() {
        // Throws a NullPointerException if no dialog was ever shown.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    protected static String signUp(String email) {
        // Every account gets the same password, secret1, which the sign-in tests type.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** A signed-in user with a profile whose own room is the given country. */
    protected static String member(String email, String name, String country) {
        String uid = signUp(email);
        Map<String, Object> user = new HashMap<>();
        user.put("name", name);
        user.put("email", email);
        user.put("country", country);
        user.put("gander", "female");
        db("Users/" + uid).setValue(user);
        // The stored name and all three room keys are set to match the database record.
        prefs().edit().putString("nameKey", name).putString("room_choise", country)
                .putString("room_choise_show", country).putString("room_in", country).commit();
        // Committed before idling, so the screens started next can read both the prefs and the
        // record.
        idle();
        return uid;
    }

    /** The wall shows the given room, with the post button: the user's own room. */
    protected static void assertOwnRoom(Activity wall, String room) {
        assertEquals(room, ((TextView) wall.findViewById(R.id.N_c)).getText().toString());
        assertEquals(View.VISIBLE, wall.findViewById(R.id.fab).getVisibility());
    }

    protected static String post(String room, String email, String name, String msg) {
        // push() gives each post a fresh key under the room; the key is returned so tests can find
        // the post again.
        DatabaseReference post = db(room).push();
        Map<String, Object> value = new HashMap<>();
        value.put("email", email);
        value.put("name", name);
        value.put("msg", msg);
        value.put("date", "2026/12/17   9:30 AM ");
        value.put("zero1", "");
        post.setValue(value);
        idle();
        return post.getKey();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every shown text (and hint) under a view, one a line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Only TextViews shown on screen count. Hidden ones, and any under a hidden parent, are
        // skipped, since isShown checks the ancestors too.
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Clicks the shown view whose text is the given word, as a user would. */
    protected static void click(Activity screen, String word) {
        View view = withText(screen.getWindow().getDecorView(), word);
        assertNotNull("no " + word, view);
        view.performClick();
        idle();
    }

    private static View withText(View view, String word) {
        // The text must equal the word exactly; contentEquals compares characters, so styled text
        // still matches.
        return find(view, each -> each instanceof TextView && each.isShown()
                && word.contentEquals(((TextView) each).getText()));
    }

    protected static <T extends View> T find(View view, Class<T> type) {
        return type.cast(find(view, type::isInstance));
    }

    /** The first view, the given one or one inside it, that is wanted. */
    private static View find(View view, Predicate<View> wanted) {
        // Searches depth-first in child order, testing a view before its children, so the first
        // match in that order wins.
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static View row(Activity wall, int position) {
        idle();
        RecyclerView list = wall.findViewById(R.id.wish_list);
        // Measured and laid out at a fixed 480 by 1600 so the layout manager binds rows; a
        // position not placed in that space gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** A picture of the given size and colour, as a gallery would hand it over. */
    protected static Uri picture(int width, int height, int color) throws Exception {
        // Each call overwrites the same cache file, so a later picture replaces an earlier one's
        // file.
        File file = new File(context().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded picture keeps its exact size and colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    protected static Bitmap image(Uri uri) {
        // Null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(uri.getPath());
    }
}
