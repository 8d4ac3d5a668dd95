/*
 * Screen that only inflates the n2_add_new_wish layout when created; it adds no behaviour of its
 * own beyond the base activity.
 */
package mariam.wishes.Rev3;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import mariam.wishes.R;

public class N2_add_new_wish extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n2_add_new_wish);
    }
}
