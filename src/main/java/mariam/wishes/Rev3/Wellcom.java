/*
 * Sign-in router shown after the splash. It fades the logo for five seconds, while an auth-state
 * listener, attached in onStart and removed in onStop, waits the same five seconds and then routes
 * the user. A signed-out user goes to N_login. A signed-in user goes through checkuserexists,
 * which reads the Users node to choose between N_info for a user with no profile and N_Wall_new
 * for a user who has one. Before opening the wall, it copies the profile's name and country into
 * the "wishes" preferences that the room screens read.
 */
package mariam.wishes.Rev3;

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
import mariam.wishes.Rev1.N_info;
import mariam.wishes.Rev1.N_login;

public class Wellcom extends AppCompatActivity  {

    private EditText username,inputEmail,inputPassword;
    private Button btnLogin;
    private ProgressDialog progressDialog;
    private FirebaseAuth auth;
    private SignInButton googlesignin;
    private GoogleSignInAccount account;
    private GoogleApiClient googleapiclient;
    private final int goggleint = 5;
    private DatabaseReference mdatabas_users;
    private FirebaseUser currentUser;
    private ImageView imageView;
    private LinearLayout linearLayout;
    private FirebaseAuth.AuthStateListener authListener;

    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "wishes" ;
    public static final String Namekey = "nameKey";
    public static final String first_time = "first_time";
    public static final String Emailkey = "emailKey";
    public static final String passwordkey = "phoneKey";
    public static final String room_choise = "room_choise";
    public static final String room_choise_show = "room_choise_show";
    private SharedPreferences.Editor editor;

    private FirebaseAuth.AuthStateListener authStateListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wellcom);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }


        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();


        imageView = (ImageView) findViewById(R.id.wellcom);
        auth = FirebaseAuth.getInstance();
        mdatabas_users = FirebaseDatabase.getInstance().getReference().child("Users" );
        mdatabas_users.keepSynced(true);

        // This value is read once at creation; routing uses the auth state passed to the listener
        // instead.
        currentUser = auth.getCurrentUser();


        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeOut.setDuration(5000);
        imageView.startAnimation(fadeOut);


        // Firebase calls this once when the listener is attached, with the current state, and
        // again on each sign-in or sign-out while it stays attached.
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull final FirebaseAuth firebaseAuth) {

                // Both branches wait 5000 ms, the length of the logo fade, before leaving this
                // screen.
                if (firebaseAuth.getCurrentUser() != null) {


                    // User is signed in
                    // Start check if user info exists
                    // and move next to other act..

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            checkuserexists();

                        }
                    }, 5000);


                } else {
                    // User is signed out
                    // Redirect Login Activity
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(getBaseContext(), N_login.class);

                            startActivity(i);

                            finish();
                        }
                    }, 5000);

                }

            }
        };
    }


    private void checkuserexists() {


        // Relies on a user still being signed in when the delayed runnable calls this method.
        final String userid = auth.getCurrentUser().getUid();

        // Each listener removes itself on its first callback, so the routing runs once.
        mdatabas_users.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mdatabas_users.removeEventListener(this);

                // The whole Users node is downloaded just to test for the uid child; a match leads
                // to a second read of that user's own node.
                if (dataSnapshot.hasChild(userid)) {


                    DatabaseReference mdatabas_useres = FirebaseDatabase.getInstance().getReference().child("Users" );
                    mdatabas_useres.keepSynced(true);
                    mdatabas_useres.child(auth.getCurrentUser().getUid()).addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // getRef() is the user node that this listener was added to, so this
                            // call removes it.
                            dataSnapshot.getRef().removeEventListener(this);

                            String name = dataSnapshot.child("name").getValue(String.class);
                            String country = dataSnapshot.child("country").getValue(String.class);


                            // room_choise, room_choise_show and the wall's room_in get the saved country.
                            editor.putString(Namekey, name);
                            editor.putString(room_choise, country);
                            editor.putString(room_choise_show, country);
                            editor.putString("room_in", country);
                            editor.commit();
                            // User is already exists
                            // Start main activity..

                            Intent intent = new Intent(Wellcom.this, N_Wall_new.class);
                            // CLEAR_TOP removes activities above an existing copy of the target in
                            // the task, and finish() drops this screen so that back does not
                            // return here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();


                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });


                } else {
                    // User is NOT already exists
                    // Start Info Activity..

                    Intent intent = new Intent(Wellcom.this, N_info.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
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
        // Paired with onStop, so the listener is attached only while this screen is started.
        auth.addAuthStateListener(authStateListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        auth.removeAuthStateListener(authStateListener);
    }



}
