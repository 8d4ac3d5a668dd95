/*
 * Activity that only calls the base onCreate and sets the n_support layout as its content.
 */
package mariam.wishes.Rev1;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import mariam.wishes.R;

/**
 * Screen that only shows the n_support layout.
 */
public class N_support extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_support);
    }
}
