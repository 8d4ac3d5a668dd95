/*
 * Lets the user pick one of ten backgrounds and remembers the choice. Each button's listener
 * writes its own word ("one" to "ten") under the key "background" in the "wishes" preferences
 * file, commits the write, and closes the screen. The editor is created once in onCreate and
 * shared by all ten listeners. Every tap writes the same key, so only the latest choice is kept.
 */
package mariam.wishes.Rev1;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import mariam.wishes.R;

public class N_background extends AppCompatActivity {
    /**
     * Opened once in onCreate and reused by every listener; pending edits live here until a
     * listener commits them.
     */
    private SharedPreferences.Editor editor;
    /**
     * N_info uses the same file name, so both activities read and write one shared preferences
     * file.
     */
    public static final String MyPREFERENCES = "wishes";
    private Button one, two, three, four, five, six, seven, eight, nine, ten;

    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_bacgroud);
        ActionBar ab = getSupportActionBar();
        if (ab != null)
            ab.show();

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Gets a second handle on the same "wishes" file, this one for writing.
        editor= getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();


        // These lookups only find the buttons because setContentView has already inflated
        // n_bacgroud; called earlier they would return null.
        one=(Button)findViewById(R.id.B_one);
        two=(Button)findViewById(R.id.B_two);
        three=(Button)findViewById(R.id.B_three);
        four=(Button)findViewById(R.id.B_four);
        five=(Button)findViewById(R.id.B_five);
        six=(Button)findViewById(R.id.B_six);
        seven=(Button)findViewById(R.id.B_seven);
        eight=(Button)findViewById(R.id.B_eight);
        nine=(Button)findViewById(R.id.B_nine);
        ten=(Button)findViewById(R.id.B_ten);




        // For example, tapping B_one stores "one" under "background", replacing any earlier value.
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("background","one");
                // commit writes synchronously, so the value is saved before finish() closes the
                // activity; apply would write in the background.
                editor.commit();
                // Closing right after the write returns the user to the screen that opened this
                // one.
                finish();

            }
        });
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("background","two");
                editor.commit();
                finish();

            }
        });  three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("background","three");
                editor.commit();
                finish();

            }
        });  four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("background","four");
                editor.commit();
                finish();

            }
        });  five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("background","five");
                editor.commit();
                finish();

            }
        });  six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("background","six");
                editor.commit();
                finish();

            }
        });  seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("background","seven");
                editor.commit();
                finish();

            }
        });  eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("background","eight");
                editor.commit();
                finish();

            }
        });  nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("background","nine");
                editor.commit();
                finish();

            }
        });  ten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("background","ten");
                editor.commit();
                finish();

            }
        });

    }
}
