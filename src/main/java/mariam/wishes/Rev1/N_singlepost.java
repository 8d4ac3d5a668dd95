/*
 * Shows one post from a Firebase Realtime Database room, lets the signed-in user toggle a "metoo"
 * mark on it, and lets the post's author edit its message. onCreate reads the post fields from the
 * launching Intent and picks the room node from the "room_in" preference. It then attaches three
 * value listeners: two on the shared Metoo node drive the counter and the button image, and one on
 * the post node loads the author's profile picture from Firebase Storage through Picasso.
 * metoo_press and save_single_post each add a listener that removes itself on its first callback
 * and then writes. onDestroy detaches the three long-lived listeners kept in fields.
 */
package mariam.wishes.Rev1;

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

    private SharedPreferences.Editor editor;
    public static final String MyPREFERENCES = "wishes";
    public static final String room_choise = "room_choise";
    public static final String room_choise_show = "room_choise_show";
    public static final String Namekey = "nameKey";
    public static final String Emailkey = "emailKey";
    public static final String passwordkey = "phoneKey";

    private String postkey, title, date,msg,getemail_,gander;
    private TextView name_text;
    private EditText message_text;
    private ImageView imageView;
    private Button like_press;
    private ScrollView all;
    private Button save_single,edit_single;
    private String email;
    private SharedPreferences sharedpreferences;
    /**
     * Set by metoo_press and cleared by its one-shot listener after one toggle, so that listener
     * acts at most once per press.
     */
    private Boolean meetoo_Like = false;
    /**
     * mdatabas is the room node, like is the Metoo node keyed by post key and then by user uid,
     * and md is this post's msg field.
     */
    private DatabaseReference mdatabas,like,md;
    private LinearLayout single_linearlayout ;
    private FirebaseAuth auth;
    private String mss;
    private String country_code;
    private FirebaseStorage firebaseStorage;
    private TextView count;

    private String userid;
    private String name;
    private String postDate;
    private StorageReference storage;
    /**
     * Kept so onDestroy can detach exactly these listeners; the one-shot listeners detach
     * themselves.
     */
    private ValueEventListener count_listener, post_listener, state_listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_singlepost);

        // Auth
        auth = FirebaseAuth.getInstance();
        // the get user information to kown what to add in fire base
        Intent i = getIntent();
        // postkey is a child key in every database path below, and the email_ extra must be
        // non-null because equals is called on it later.
        postkey =  i.getStringExtra("postkey");
        title = i.getStringExtra("name_");
        postDate =  i.getStringExtra("date_");
        mss =  i.getStringExtra("mssage_");
        getemail_ =  i.getStringExtra("email_");
        gander = i.getStringExtra("gander");
        editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();

        // Ids
        like_press = (Button)findViewById(R.id.metoo_single);
        // The Activity title takes the name_ extra, while name_text shows the date extra.
        setTitle(title);

         all  = (ScrollView)findViewById(R.id.ScrollView_sinagle_post);
        count = (TextView)findViewById(R.id. metoo_count_single);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // "room_in" is written by N_special when a room is picked in its spinner; the given
        // default is used until then.
        country_code  = sharedpreferences.getString("room_in","مصر");

        // My fire base database
        mdatabas = FirebaseDatabase.getInstance().getReference().child(country_code);
        // keepSynced keeps this room cached locally even while no listener is attached to it.
        mdatabas.keepSynced(true);
        md = FirebaseDatabase.getInstance().getReference().child(country_code).child(postkey).child("msg");
        md.keepSynced(true);


        name_text = (TextView) findViewById(R.id.user_name_show);
        message_text = (EditText) findViewById(R.id.user_wish_show);
        // The message stays read-only until edit_single_post enables it.
        message_text.setEnabled(false);
        imageView = (ImageView) findViewById(R.id.user_image_show);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        save_single = (Button) findViewById(R.id.save_single);
        edit_single = (Button) findViewById(R.id.edit_sigle);
        single_linearlayout = (LinearLayout) findViewById(R.id.edit_sigle_linear);
        // Both buttons start hidden; Edit is shown below only to the post's author, and Save only
        // while editing.
        save_single.setVisibility(View.GONE);
        edit_single.setVisibility(View.GONE);

        // storage


        storage  = FirebaseStorage.getInstance().getReference().child(auth.getCurrentUser().getEmail());

        like = FirebaseDatabase.getInstance().getReference().child("Metoo");
        like.keepSynced(true);
        //Background color
        String room_background = sharedpreferences.getString("background", "one");
        // Picks the background from the "background" preference; a value outside "one" to "ten"
        // leaves the layout's own background.
        switch(room_background) {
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




        // Check if the single post is for the same user or not
        if (getemail_.equals(auth.getCurrentUser().getEmail().toString())){
            edit_single.setVisibility(View.VISIBLE);
        }
        // end check
        firebaseStorage  = FirebaseStorage.getInstance();
        name_text.setText(postDate);
        message_text.setText(mss);


        // check the meeto post values
        count_listener = like.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                long count  = dataSnapshot.child(postkey).getChildrenCount();
                int countInt = (int) count;
                count_(countInt);


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

      // End check

        // image
        //Get the current user pic email
        post_listener = mdatabas.child(postkey).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    email = dataSnapshot.child("email").getValue().toString();
                    // The author's email from the email_ extra is used as both the folder and the
                    // file name in the storage bucket.
                    String imagePath = "gs://YOUR_PROJECT_ID.appspot.com/" + getemail_ + "/" + getemail_;
                    StorageReference httpReference = firebaseStorage.getReferenceFromUrl(imagePath);
                    httpReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            // profile1 shows while loading and on error; the corners are rounded
                            // with radius 20 and margin 6.
                            Picasso.with(getBaseContext())
                                    .load(uri)
                                    .placeholder(R.drawable.profile1)
                                    .error(R.drawable.profile1)
                                    .transform(new RoundedCornersTransformation(20, 6))
                                    .into(imageView);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                        }
                    });
                }catch (Exception e){}
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });


        // Show whether the current user has pressed metoo on this post
        state_listener = like.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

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





        // End check




    }


    /**
     * Toggles the current user's metoo on this post. The new listener acts once: its first callback
     * removes it, toggles and clears the flag.
     */
    public void metoo_press(View view){

        // Set before adding the listener, because the listener acts only while the flag is true.
        meetoo_Like = true;

        // Runa as you past meto
        like.addValueEventListener(new ValueEventListener() {

            // here we remove and Add the user id to the database first
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Removed before writing. Otherwise the write below would fire onDataChange again
                // and toggle the mark straight back.
                like.removeEventListener(this);
                if (meetoo_Like){

                    // Present uid means a second press, so the entry is deleted; absent means it
                    // is added with the user's email as value.
                    if (dataSnapshot.child(postkey).hasChild(auth.getCurrentUser().getUid())){
                        //Delete
                        like.child(postkey).child(auth.getCurrentUser().getUid()).removeValue();
                        meetoo_Like = false;


                    }else{
                        //Add
                        like.child(postkey).child(auth.getCurrentUser().getUid()).setValue(auth.getCurrentUser().getEmail());
                        meetoo_Like = false;
                    }
                    // The count comes from the snapshot taken before the write, so it shows the
                    // old number at first. With 3 marks and an add, this shows 3, then
                    // count_listener shows 4 once the write lands.
                    long count  = dataSnapshot.child(postkey).getChildrenCount();
                    int countInt = (int) count;
                    count_(countInt);

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }
    /**
     * A count of zero clears the label instead of showing "0".
     */
    public void count_(int co){

        if (co!= 0) {
            count.setText("" + co);
        }else{count.setText("");}



    }

    /**
     * Unlocks the message for editing and swaps the Edit button for Save.
     */
    public void edit_single_post(View v){
        save_single.setVisibility(View.VISIBLE);
        message_text.setEnabled(true);
        edit_single.setVisibility(View.GONE);
    }
    public void save_single_post(View v){
        edit_single.setVisibility(View.VISIBLE);
        message_text.setEnabled(false);
        save_single.setVisibility(View.GONE);
        // The write happens in the first callback of a value listener on md, which then removes
        // itself, so a later change of msg stays.
        md.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange( DataSnapshot dataSnapshot) {

                md.removeEventListener(this);
                // Writes the whole text field as the new msg value, replacing what is stored.
                md.setValue(message_text.getText().toString());
            }

            @Override
            public void onCancelled( DatabaseError databaseError) {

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
        // Each removal uses the same reference path the listener was added on; postkey must still
        // hold the same key.
        like.removeEventListener(count_listener);
        mdatabas.child(postkey).removeEventListener(post_listener);
        like.removeEventListener(state_listener);

    }



}
