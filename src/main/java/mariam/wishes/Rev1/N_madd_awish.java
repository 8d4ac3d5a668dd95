/*
 * Lets a signed-in user post one wish to a Firebase room and then returns to the wall screen.
 * onCreate picks the room from the "wishes" preferences and points root at that node. A tap on the
 * button shows a progress dialog and calls startposting, which reads the text and writes the wish
 * under a fresh key. The room is fixed when the screen is created, so changes to the preferences
 * afterwards don't move posts.
 */
package mariam.wishes.Rev1;

import android.app.ProgressDialog;
import android.content.Context;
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
    private EditText wishes;
    private Button add;
    String room_name_final, room_name_final2;
    private ProgressDialog prograss;
    private String room_name;
    private String temp_key, x3;
    private int col;
    private DatabaseReference root;
    private SimpleDateFormat df;
    private Date no;
    private FirebaseAuth auth;
    public static final String MyPREFERENCES = "wishes";
    public static final String Namekey = "nameKey";
    public static final String Emailkey = "emailKey";
    public static final String passwordkey = "phoneKey";
    String user_name;
    SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    public static final String room_choise = "room_choise";
    public static final String room_choise_show = "room_choise_show";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.n_add_awish);
        auth = FirebaseAuth.getInstance();
        prograss = new ProgressDialog(this);
        wishes = (EditText) findViewById(R.id.wish_txt);
        add = (Button) findViewById(R.id.add_wish);

        // This is the same preferences file as MyPREFERENCES, which other screens read for the
        // room and user data.
        sharedpreferences = getSharedPreferences("wishes", Context.MODE_PRIVATE);
        editor = getSharedPreferences("wishes", Context.MODE_PRIVATE).edit();

        room_name_final = sharedpreferences.getString(room_choise, "world");
        room_name_final2 = sharedpreferences.getString(room_choise_show, "world");
        user_name = sharedpreferences.getString(Namekey, "");
        // When the two values are equal, either branch gives the same string, so room_name always
        // ends up as the room_choise_show value, or "world" when that key is absent.
        if (room_name_final.equals(room_name_final2))
            room_name = sharedpreferences.getString(room_choise, "world");
        else
            room_name = sharedpreferences.getString(room_choise_show, "world");
        root = FirebaseDatabase.getInstance().getReference().child(room_name);

        col = 1;

        // Each time the screen is created, "colo" is reset to 1.
        editor.putInt("colo", col);
        editor.commit();


        no = new Date();
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog stays up until startposting dismisses it, which it does on both the
                // post and the blank-text paths.
                prograss.setMessage("Wishing...");
                prograss.show();
                startposting();

            }
        });

    }

    private void startposting() {
        final String vauleOfWish = wishes.getEditableText().toString();

        // Blank text posts nothing, closes the dialog and leaves the screen open.
        if (!TextUtils.isEmpty(vauleOfWish)) {
            final Map<String, Object> childUpdates = new HashMap<>();
            // push() makes a unique, time-ordered key on the client, so each wish becomes its own
            // child of the room with no server round trip.
            temp_key = root.push().getKey();
            root.updateChildren(childUpdates);

            final DatabaseReference message_root = root.child(temp_key);
            DatabaseReference users_root = root.child("users");
            final Date no;
            no = new Date();
            // The pattern gives year/month/day, three spaces, an hour with no leading zero,
            // minutes, an AM/PM marker and a trailing space, in the device's default locale.
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd   h:mm a ");
            String date = df.format(no).toString();


            Map<String, Object> map2 = new HashMap<>();
            // This needs a signed-in user, because getCurrentUser returns null when nobody is
            // signed in.
            map2.put("email", auth.getCurrentUser().getEmail());
            map2.put("name", user_name);
            map2.put("msg", vauleOfWish);
            map2.put("date", date);
            map2.put("zero1","");
            map2.put("zero2","");
            // The "gender" preference is stored as the post's type and falls back to "male" when
            // it is unset.
            map2.put("type",sharedpreferences.getString("gender","male"));

            // The write is asynchronous: the screen moves to N_wall without waiting, and any
            // failure is not reported here.
            message_root.updateChildren(map2);
            prograss.dismiss();
            startActivity(new Intent(N_madd_awish.this, N_wall.class));
            finish();


        } else {
            prograss.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


}
