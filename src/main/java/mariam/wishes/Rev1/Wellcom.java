/*
 * Routes the user after sign-in. An auth-state listener attached between onStart and onStop waits
 * five seconds and then sends a signed-out user to N_login. A signed-in user goes through
 * checkuserexists instead. That method opens N_Wall_new after storing the user's name and country
 * in preferences if Users/<uid> exists, and opens N_info otherwise. Each route finishes this
 * Activity.
 */
package mariam.wishes.Rev1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import mariam.wishes.R;

public class Wellcom extends AppCompatActivity {

    private EditText inputEmail, inputPassword,username;
    private Button btnLogin;
    private LinearLayout linearLayout;
    private FirebaseAuth auth;
    private ProgressDialog progressDialog;
    private FirebaseAuth.AuthStateListener authListener ;
    private ImageView imageView;
    private FirebaseUser currentUser;
    private DatabaseReference mdatabas_users;
    SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    private GoogleApiClient googleapiclient;
    private GoogleSignInAccount account;
    public static final String first_time= "first_time";
    public static final String MyPREFERENCES = "wishes";
    public static final String room_choise = "room_choise";
    public static final String room_choise_show = "room_choise_show";
    public static final String Namekey = "nameKey";
    public static final String Emailkey = "emailKey";
    public static final String passwordkey = "phoneKey";
    private FirebaseAuth.AuthStateListener authStateListener;
    private final int goggleint = 5;
    private SignInButton googlesignin;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wellcom);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null){
            getSupportActionBar().hide();
        }
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
        imageView = (ImageView) findViewById(R.id.wellcom);

        auth = FirebaseAuth.getInstance();
        mdatabas_users = FirebaseDatabase.getInstance().getReference().child("Users");
        // keepSynced keeps the Users node cached so the existence check can be answered locally.
        mdatabas_users.keepSynced(true);

        // if the user already singed in
        currentUser = auth.getCurrentUser();

        Animation fadeOut = AnimationUtils.loadAnimation(this,R.anim.fade_out);
        // Fade length is 5000 ms, matching the 5 s delay before routing.
        fadeOut.setDuration(5000);
        imageView.startAnimation(fadeOut);

        // check the user id
        authStateListener = new FirebaseAuth.AuthStateListener() {

            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {


                if (firebaseAuth.getCurrentUser() != null) {


                    // Runs 5 s later and is not cancelled by onStop, so the route still happens if
                    // the screen is left meanwhile.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // This method will be executed once the timer is over

                            checkuserexists();
                        }
                    }, 5000);





                } else {

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // This method will be executed once the timer is over
                            Intent intent = new Intent(getBaseContext(), N_login.class);
                            startActivity(intent);
                            // close this activity
                            finish();

                        }
                    }, 5000);


                    //start login page
                }

            }
        };


    }



    private void checkuserexists() {

        // Reads the uid when the delayed call runs, so a user signed out during the 5 s wait makes
        // this throw.
        final String userid =auth.getCurrentUser().getUid();
        // The whole Users node is downloaded to check for one uid. Each listener removes itself on
        // its first callback, so the routing runs once.
        mdatabas_users.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Removed first so the routing below runs once, even though the Users node may
                // change again.
                mdatabas_users.removeEventListener(this);

                if (dataSnapshot.hasChild(userid)){

                    // here cuse the user Exist the Go to the Wall page
                    DatabaseReference retriv_ = FirebaseDatabase.getInstance().getReference()
                            .child("Users");

                    retriv_.keepSynced(true);

                    // The second read covers only this user's node, to fetch name and country.
                    retriv_.child(auth.getCurrentUser().getUid()).addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // The snapshot's reference points at the same location the listener
                            // was added on, so this detaches it.
                            dataSnapshot.getRef().removeEventListener(this);

                            //Get the user name and country
                            editor.putString(Namekey, dataSnapshot.child("name").getValue(String.class));
                            // A missing name or country stores null, which SharedPreferences
                            // treats as removing that key.
                            String coun_ = dataSnapshot.child("country").getValue(String.class);
                            editor.putString(room_choise, coun_);
                            // The country goes under both room_choise and room_choise_show.
                            editor.putString(room_choise_show, coun_);
                            editor.commit();

                            Intent userintent = new Intent(Wellcom.this, N_Wall_new.class);
                            // CLEAR_TOP drops any instance of N_Wall_new already in the task and
                            // reuses it at the top.
                            userintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(userintent);
                            finish();

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });




                }else{

                    // open the info page for the user as he dose not exit
                    Intent userinfointent = new Intent(Wellcom.this, N_info.class);
                    userinfointent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(userinfointent);
                    finish();
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }


    @Override
    protected void onStart() {
        super.onStart();
        // Attaching here triggers an immediate callback, so each start schedules one delayed
        // route.
        auth.addAuthStateListener(authStateListener);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching stops later auth changes from scheduling routes; routes already posted still
        // run.
        auth.removeAuthStateListener(authStateListener);
    }



}
