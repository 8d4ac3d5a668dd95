/*
 * Splash screen: it hides the action bar, starts a five-second fade on the logo image and, after
 * three seconds, opens Wellcom and finishes, so the screen closes before the fade completes.
 */
package mariam.wishes.Rev3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import mariam.wishes.R;

public class N_wellcom extends AppCompatActivity {
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_wellcom);




        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        imageView= (ImageView)findViewById(R.id.n_wellcom);
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeOut.setDuration(5000);
        imageView.startAnimation(fadeOut);







        // new Handler() binds to the looper of the calling thread, which is the UI thread in
        // onCreate, so the runnable can start an activity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // This method will be executed once the timer is over
                // Open the welcome screen
                Intent i = new Intent(getBaseContext(), Wellcom.class);
                startActivity(i);

                // close this activity
                finish();
            }
        }, 3000);






}
}
