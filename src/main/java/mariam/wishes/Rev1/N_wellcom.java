/*
 * Splash screen that hides the action bar, fades out its image, and after three seconds hands over
 * to the Wellcom screen and closes itself.
 */
package mariam.wishes.Rev1;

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

    private ImageView imageView ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.n_wellcom);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null){
            getSupportActionBar().hide();
        }

        imageView = (ImageView) findViewById(R.id.n_wellcom);

        Animation fadeOut = AnimationUtils.loadAnimation(this,R.anim.fade_out);
        // The fade length is set here to 5000 ms, whatever the animation resource says.
        fadeOut.setDuration(5000);
        imageView.startAnimation(fadeOut);


        // The handoff fires at 3 s, before the 5 s fade has finished.
        int SPLASH_TIME_OUT = 3000;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over


                Intent intent = new Intent(getBaseContext(), Wellcom.class);
                // Wellcom starts first, then finish removes the splash from the back stack.
                startActivity(intent);

                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
