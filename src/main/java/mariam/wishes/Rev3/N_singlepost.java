/*
 * Shows one post from the current room, taken from intent extras, and keeps its me-too count,
 * me-too button image and edit rights live through three persistent Firebase listeners that
 * onDestroy detaches. A post lives at room/postkey, with the room taken from the "room_in"
 * preference. Its likes sit under Metoo/postkey, one child per user id holding that user's email.
 * The edit button appears only when the post's stored email matches the signed-in user.
 * edit_single_post and save_single_post then toggle the message field and write its text to
 * room/postkey/msg, while metoo_press adds or removes the user's like through a one-shot listener.
 */
package mariam.wishes.Rev3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import mariam.wishes.R;

public class N_singlepost extends AppCompatActivity {
   private TextView name_text , count;
   private EditText message_text;
   private ImageView imageView;
   private FirebaseAuth auth;
   /**
    * All four come from the intent: title becomes the activity title, d is shown in name_text, mss
    * fills the message field, and getemail_ names both the storage folder and the file of the
    * profile image.
    */
   private String title,d,mss,getemail_;
   private String msg,name ,email,date;
   private LinearLayout single_linearlayout;
   private ScrollView all;
   private Button like_press,save_single,edit_single;
   private String country_code,userid;
   private String gander;
   private SharedPreferences sharedpreferences;
   private String postkey;
   public static final String MyPREFERENCES = "wishes" ;
   public static final String Namekey = "nameKey";
   public static final String Emailkey = "emailKey";
   public static final String passwordkey = "phoneKey";
   public static final String room_choise = "room_choise";
   public static final String room_choise_show = "room_choise_show";
   private SharedPreferences.Editor editor;
   private DatabaseReference mdatabas,like,md;
   private FirebaseStorage st;
   private StorageReference storage;
   /**
    * Guards metoo_press's one-shot listener; it is true only between a press and that listener's
    * first callback.
    */
   private Boolean meetoo_Like = false;
   /**
    * Kept so onDestroy can detach the same listener objects; addValueEventListener returns the
    * listener it was given.
    */
   private ValueEventListener count_listener, post_listener, state_listener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_singlepost);
        auth = FirebaseAuth.getInstance();
        Intent x = getIntent();
        // Every database path below is built from postkey, so the caller must put it in the
        // intent.
        postkey = x.getStringExtra("postkey");
        title =x.getStringExtra("name_");
        d =x.getStringExtra("date_");
        mss =x.getStringExtra("mssage_");
        getemail_ = x.getStringExtra("email_");
        gander =x.getStringExtra("gander");
        editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
        like_press = (Button) findViewById(R.id.metoo_single);
        setTitle(title);
        all = (ScrollView) findViewById(R.id.ScrollView_sinagle_post);
        count = (TextView) findViewById(R.id.metoo_count_single);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The room is whatever the room spinner or sign-in last wrote to "room_in"; if that is
        // absent, a fixed default room name is used.
        country_code = sharedpreferences.getString("room_in","مصر");
        mdatabas = FirebaseDatabase.getInstance().getReference().child(country_code);
        // keepSynced keeps the local cache of this node refreshed even while no listener is
        // attached.
        mdatabas.keepSynced(true);
        md = FirebaseDatabase.getInstance().getReference().child(country_code).child(postkey).child("msg");
        md.keepSynced(true);
        name_text = (TextView) findViewById(R.id.user_name_show);
        message_text = (EditText) findViewById(R.id.user_wish_show);
        // The field starts read-only, and only edit_single_post unlocks it.
        message_text.setEnabled(false);
        imageView = (ImageView) findViewById(R.id.user_image_show);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        save_single = (Button) findViewById(R.id.save_single);
        edit_single = (Button) findViewById(R.id.edit_sigle);
        single_linearlayout = (LinearLayout) findViewById(R.id.edit_sigle_linear);
        // Both buttons start hidden; post_listener reveals the edit button to the author only.
        save_single.setVisibility(View.GONE);
        edit_single.setVisibility(View.GONE);
        // Requires a signed-in user: if getCurrentUser() returned null, this line and the
        // listeners below would throw.
        storage = FirebaseStorage.getInstance().getReference().child(auth.getCurrentUser().getEmail());
        like = FirebaseDatabase.getInstance().getReference().child("Metoo");
        like.keepSynced(true);

        // The default is "one"; a value outside one to ten matches no case and leaves the layout's
        // own background.
        String background_show = sharedpreferences.getString("background", "one");

        switch (background_show) {
            case "one":
                all.setBackgroundResource(R.drawable.one);
                break;
            case "two":
                all.setBackgroundResource(R.drawable.two);
                break;
            case "three":
                all.setBackgroundResource(R.drawable.three);
                break;
            case "four":
                all.setBackgroundResource(R.drawable.four);
                break;
            case "five":
                all.setBackgroundResource(R.drawable.five);
                break;
            case "six":
                all.setBackgroundResource(R.drawable.six);
                break;
            case "seven":
                all.setBackgroundResource(R.drawable.seven);
                break;
            case "eight":
                all.setBackgroundResource(R.drawable.eight);
                break;
            case "nine":
                all.setBackgroundResource(R.drawable.nine);
                break;
            case "ten":
                all.setBackgroundResource(R.drawable.ten);
                break;
        }

        st = FirebaseStorage.getInstance();
        // The extras are shown at once, before any database read arrives.
        name_text.setText(d);
        message_text.setText(mss);
        count_listener = like.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Counts the user-id children under Metoo/postkey; for example, three users who
                // pressed give 3. The listener watches the whole Metoo node, so a like on any post
                // triggers this recount.
                int like = (int) dataSnapshot.child(postkey).getChildrenCount();
                  count_(like);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        post_listener = mdatabas.child(postkey).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                try {
                    // If the post has no email, getValue() returns null and the resulting
                    // exception is swallowed by the catch below, leaving the edit button hidden
                    // and the image unloaded.
                    email = dataSnapshot.child("email").getValue().toString();

                    // Only the author of the post may edit it
                    if (email.equals(auth.getCurrentUser().getEmail()) && save_single.getVisibility() != View.VISIBLE) {

                        // The check on save_single keeps a data change that arrives mid-edit from
                        // showing the edit button beside the save button.
                        edit_single.setVisibility(View.VISIBLE);
                    }

                    // The image path uses the intent's email as both folder and file name, not the
                    // email read from the post.
                    String s_url = "gs://YOUR_PROJECT_ID.appspot.com/"+getemail_ +"/"+getemail_;

                     st.getReferenceFromUrl(s_url).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        // The placeholder and the error image are both profile1, and the corners
                        // are rounded with radius 20 and margin 6.
                        Picasso.with(getBaseContext()).load(uri).placeholder(R.drawable.profile1).error(R.drawable.profile1).transform(new RoundedCornersTransformation(20, 6)).into(imageView);

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });


                } catch (Exception e) {

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        state_listener = like.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // The button shows metoo2 when the current user's id is a child of Metoo/postkey,
                // and metoo otherwise.
                if (dataSnapshot.child(postkey).hasChild(auth.getCurrentUser().getUid())) {

                    like_press.setBackgroundResource(R.drawable.metoo2);

                } else {


                    like_press.setBackgroundResource(R.drawable.metoo);

                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }

    /**
     * Toggles the current user's me-too. The new listener acts once, on the callback it gets when
     * attached, and removes itself then.
     */
    public void metoo_press(View view) {
        // Set before attaching so that the first callback acts; the callback clears it again, so
        // any repeated callback does nothing.
        meetoo_Like = true;
        like.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                like.removeEventListener(this);
                if (meetoo_Like) {

                    if (dataSnapshot.child(postkey).hasChild(auth.getCurrentUser().getUid())) {

                        // Removing the user's child undoes the like, while setting it to the
                        // user's email records one.
                        like.child(postkey).child(auth.getCurrentUser().getUid()).removeValue();
                        meetoo_Like = false;

                    } else {

                        like.child(postkey).child(auth.getCurrentUser().getUid()).setValue(auth.getCurrentUser().getEmail());

                        meetoo_Like = false;
                    }


                    // This count comes from the snapshot taken before the write; count_listener
                    // then shows the count after it.
                    int like = (int) dataSnapshot.child(postkey).getChildrenCount();

                    count_(like);


                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    public void count_(int like_count){
        // Zero shows an empty label rather than "0"; for example, a count of 5 shows "5".
        if (like_count !=0) {
            count.setText("" + like_count);
        }else {
            count.setText("");

        }
    }

    public void edit_single_post(View view) {

        // Swaps the edit button for save and unlocks the field; post_listener will not show edit
        // again while save is visible.
        save_single.setVisibility(View.VISIBLE);
        message_text.setEnabled(true);
        edit_single.setVisibility(View.GONE);

    }

    public void save_single_post(View view) {
        edit_single.setVisibility(View.VISIBLE);
        // The field is locked again here, but the callback below reads its text afterwards, so the
        // edited text is what gets written.
        message_text.setEnabled(false);
        save_single.setVisibility(View.GONE);
        // Writes the field's current text on the callback that fires when the listener attaches,
        // then removes the listener, so a later change to "msg" stays.
        md.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                md.removeEventListener(this);
                md.setValue(message_text.getText().toString());



            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });



    }

    @Override
    public void onBackPressed() {


        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the three persistent listeners; the one-shot listeners of metoo_press and
        // save_single_post remove themselves.
        like.removeEventListener(count_listener);
        mdatabas.child(postkey).removeEventListener(post_listener);
        like.removeEventListener(state_listener);

    }
}
