/*
 * Lets the signed-in user post one wish text to the Firebase node named after the chosen room,
 * then opens the wall screen. onCreate reads the room and user name from the "wishes" preferences
 * and wires the button. A click shows a progress dialog and calls startposting, which writes the
 * entry under a fresh push key, or only closes the dialog when the text is blank.
 */
package mariam.wishes.Rev3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mariam.wishes.R;
import mariam.wishes.old.N_wall;

public class N_madd_awish extends AppCompatActivity {


    public static final String MyPREFERENCES = "wishes" ;
    public static final String Namekey = "nameKey";
    public static final String Emailkey = "emailKey";
    public static final String passwordkey = "phoneKey";
    public static final String room_choise="room_choise";
    public static final String room_choise_show="room_choise_show";
    String room_name_final2,room_name_final,user_name;
    private DatabaseReference root ;
    private Button add ;
    private ProgressDialog prograss ;
    private SimpleDateFormat df ;
    private  Date no;
    private EditText wishes ;
    private int col;
    private SharedPreferences.Editor  editor ;
    SharedPreferences sharedpreferences;
    private FirebaseAuth auth ;
    /**
     * room_name is set once in onCreate and decides the database node that every post from this
     * screen goes to.
     */
    private String temp_key ,room_name ;
    private String x3 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_add_awish);
        auth = FirebaseAuth.getInstance();
        prograss = new ProgressDialog(this);
        wishes = (EditText) findViewById(R.id.wish_txt);
        add = (Button) findViewById(R.id.add_wish);
        editor = getSharedPreferences("wishes", MODE_PRIVATE).edit();
        sharedpreferences = getSharedPreferences("wishes", MODE_PRIVATE);
        room_name_final=sharedpreferences.getString(room_choise, "world");
        room_name_final2=sharedpreferences.getString(room_choise_show, "world");
        user_name = sharedpreferences.getString(Namekey, "");
        // Either branch yields the room_choise_show value, because the first branch runs only when
        // both stored values are equal; with no room_choise_show stored, the room is "world".
        if (room_name_final.equals(room_name_final2))
        {
            room_name = sharedpreferences.getString(room_choise, "world");
        }
        else
        {
            room_name = sharedpreferences.getString(room_choise_show, "world");
        }
        // the room name is only known after reading the preferences
        root = FirebaseDatabase.getInstance().getReference().child(room_name);
        // Stores colour choice 1 under "colo" each time this screen opens, and commit writes it
        // synchronously.
        col = 1;
        editor.putInt("colo", col); //color 1
        editor.commit();
        no = new Date();
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prograss.setMessage("Wishing...");
                prograss.show();
                startposting();
            }
        });
    }

    private void startposting() {
        final String wishtxt = wishes.getEditableText().toString();
        // Blank input posts nothing, closes the dialog and leaves the screen as it is.
        if(!TextUtils.isEmpty(wishtxt)) {
            Map<String, Object> map = new HashMap<String, Object>();
            // push() makes a unique, time-ordered key on the device without a network round trip,
            // and the wish is stored under room/<key>.
            temp_key = root.push().getKey();
            root.updateChildren(map);
            DatabaseReference newPost = root.child(temp_key);
            DatabaseReference chute = root.child("users");
            Date m = new Date();
            // The pattern gives a four-digit year, month and day split by slashes, then three
            // spaces, the hour on a 12-hour clock without a leading zero, the minutes, the AM/PM
            // marker and a trailing space; the string is stored exactly as formatted.
            String formattedDate = new SimpleDateFormat("yyyy/MM/dd   h:mm a ").format(m).toString();
            Map<String, Object> map2 = new HashMap<String, Object>();

            // Needs a signed-in user, since the email comes from the current Firebase account.
            map2.put("email", auth.getCurrentUser().getEmail() );
            map2.put("name", user_name);
            map2.put("date", formattedDate);
            map2.put("msg", wishtxt);
            map2.put("zero1", "" );

            map2.put("zero2", "");
            // type takes the stored gender, or "male" when none has been saved.
            map2.put("type", sharedpreferences.getString("gender","male"));
            newPost.updateChildren(map2);

            // updateChildren is asynchronous, so the dialog closes and the screen moves on once
            // the write is queued, not when the server confirms it.
            prograss.dismiss();

            startActivity(new Intent(N_madd_awish.this,N_wall.class));
            finish();
        } else {
            prograss.dismiss();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,data);
    }
}
