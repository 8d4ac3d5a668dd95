/*
 * Walks through the app's opening screens as a launch would, then records the screen it reaches.
 * Each hop advances the paused main looper past the current screen's delay, reads the activity
 * that screen started and builds that class by name, so the path depends only on what each screen
 * starts. The final screen's visible texts are printed by a depth-first walk of its views, and its
 * decor view is drawn into a bitmap that is saved as a PNG file.
 */
package mariam.wishes;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import com.google.firebase.provider.FirebaseInitProvider;

import mariam.wishes.Rev3.N_wellcom;

import static android.os.Looper.getMainLooper;

/**
 * The start: launches the launcher activity as Android would, lets the splash (3 s) and Wellcom
 * (5 s) waits run, prints the screen reached with its texts and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Robolectric creates no manifest providers: start the Firebase stand-ins' one as Android would.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // setup runs create, start and resume, so the screen has already posted its delayed move
        // when the clock is advanced.
        Activity activity = Robolectric.buildActivity(N_wellcom.class).setup().get();
        Shadows.shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Robolectric records started activities without launching them, so the target class is
        // read from the intent and built here.
        activity = Robolectric.buildActivity(Class.forName(Shadows.shadowOf(activity)
                .getNextStartedActivity().getComponent().getClassName()).asSubclass(Activity.class)).setup().get();
        Shadows.shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        Class<? extends Activity> reached = Class.forName(Shadows.shadowOf(activity)
                .getNextStartedActivity().getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(reached).setup().get();
        // Runs the work still posted, so lists and layouts are filled before printing and drawing.
        Shadows.shadowOf(getMainLooper()).idle();
        System.out.println("Screen: " + reached.getName());
        View root = screen.getWindow().getDecorView();
        print(root);
        // The bitmap takes the size of the decor view laid out by setup. A zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The output stream is closed even if compress fails. The target directory must already
        // exist.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    /**
     * Prints each TextView that is shown, including subclasses such as buttons and edit fields,
     * with its hint in brackets when it has one. It recurses into every ViewGroup in child order.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  " + text.getText() + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
