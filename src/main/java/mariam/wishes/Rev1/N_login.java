/*
 * Signs a user in through Firebase Authentication with an email and password or with a Google
 * account. It then routes on whether the Users node holds a record under that user's uid. With a
 * record, the stored name and country go into the "wishes" preferences, the country becoming the
 * starting room; then the iwish service starts and N_Wall_new opens. Without a record, N_info
 * opens. Google sign-in runs signin, onActivityResult, firebaseAuthWithGoogle and updateUI in
 * turn, while the email path runs checkuserin and then checkuserexists.
 */
package mariam.wishes.Rev1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import mariam.wishes.R;

public class N_login extends AppCompatActivity {
    private SignInButton googlesignin;
    private DatabaseReference mdatabas_users;
    private FirebaseAuth.AuthStateListener authStateListener;
    private FirebaseUser currentUser;
    private Button btnLogin;
    private FirebaseAuth.AuthStateListener authListener;
    public static  final String Emailkey = "emailKey";
    public static final String passwordkey = "phoneKey";
    public static final String Namekey = "nameKey";
    public static final String first_time = "first_time" ;
    public static final String room_choise = "room_choise" ;
    private GoogleApiClient googleapiclient;
    /**
     * Request code passed to startActivityForResult in signin and matched in onActivityResult to
     * pick out the Google sign-in result.
     */
    private final int goggleint=5;
    private GoogleSignInAccount account;
    private FirebaseAuth auth;
    private ProgressDialog progressDialog;
    private EditText username;
    private EditText inputEmail, inputPassword;
    SharedPreferences sharedpreferences ;
    public static final String MyPREFERENCES = "wishes" ;
    private SharedPreferences.Editor editor;
    public static final String room_choise_show = "room_choise_show" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        auth= FirebaseAuth.getInstance();
        // Points at the Users node that checkuserexists tests for the signed-in uid. keepSynced
        // keeps it in the local cache.
        mdatabas_users= FirebaseDatabase.getInstance().getReference().child("Users");
        mdatabas_users.keepSynced(true);
        currentUser=auth.getCurrentUser();

        // The callback only reads the current user and keeps nothing. The listener is attached in
        // onStart and removed in onStop.
        authStateListener= new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                firebaseAuth.getCurrentUser();

            }
        };

        setContentView(R.layout.n_login);


        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme provides no action bar.
        if(actionBar != null) {
            actionBar.hide();
        }

        progressDialog=new ProgressDialog(this);
        sharedpreferences=getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();


        inputEmail =findViewById(R.id.input_email_n);
        inputPassword =findViewById(R.id.input_password_n);
        btnLogin=findViewById(R.id.btn_login_n);



        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkuserin();

            }
        });








                googlesignin=findViewById(R.id.login_with_google);

                googlesignin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        signin();
                    }
                });

                // requestIdToken makes the signed-in Google account carry an ID token for the
                // given web client id. firebaseAuthWithGoogle turns that token into a Firebase
                // credential. requestEmail also asks for the account's email.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString((R.string.default_web_client_id)))

                        .requestEmail()
                        .build();
                // enableAutoManage ties connecting and disconnecting the client to this activity's
                // lifecycle. A failed connection shows a toast.
                googleapiclient = new GoogleApiClient.Builder(getApplicationContext())
                        .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                                Toast.makeText(N_login.this, "Error Login", Toast.LENGTH_LONG).show();
                            }
                        } /* OnConnectionFailedListener */)


                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed sign-in reaches the catch below, which shows the failure message.
        if (requestCode == goggleint) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            try {

                if (result.isSuccess()) {

                    progressDialog.setMessage("Login.........");

                }

            // The dialog is shown before the account is read. The catch dismisses it if a later
            // step throws.
            progressDialog.show();



            account = result.getSignInAccount();
            firebaseAuthWithGoogle(account);


        } catch (Exception e) {
            Log.w("error", e.toString(), e);
            progressDialog.dismiss();
            Toast.makeText(N_login.this, "Failed to Login..,Please try again or create Google account. ",
                    Toast.LENGTH_SHORT).show();
        }

    }

}





private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {



        // Only the ID token is passed. The access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // Passing the activity binds the listener to it, so the callback is dropped if the
        // activity stops first.
        auth.signInWithCredential(credential)
        .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
@Override
public void onComplete(@NonNull Task<AuthResult> task) {


        // On success the user goes to updateUI, which does the routing. On failure a toast appears
        // and updateUI(null) does nothing. The dialog is dismissed in both branches.
        if (task.isSuccessful()) {

        FirebaseUser user = auth.getCurrentUser();
        updateUI(user);

        progressDialog.dismiss();



        } else {

        Toast.makeText(N_login.this, "Authentication failed.",
        Toast.LENGTH_SHORT).show();

        updateUI(null);
        progressDialog.dismiss();
        }


        }
        });

        }



private void signin(){


        // Opens the Google account picker. The outcome arrives in onActivityResult with request
        // code goggleint.
        Intent gsignin=Auth.GoogleSignInApi.getSignInIntent(googleapiclient);
        startActivityForResult(gsignin,goggleint);

        }







private void checkuserin() {



final String email = inputEmail.getText().toString();
final String password = inputPassword.getText().toString();




        // Both fields must be non-empty, or nothing happens and no message is shown. The text is
        // not trimmed, so a field holding only spaces passes this check.
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
        progressDialog.setMessage("Check login...");
        progressDialog.show();

        auth.signInWithEmailAndPassword(email,password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
@Override
public void onComplete(@NonNull Task<AuthResult> task) {

        if (task.isSuccessful()) {

        // The dialog is dismissed before checkuserexists starts its database read.
        progressDialog.dismiss();
        checkuserexists();





        } else {
        Toast.makeText(N_login.this, "Error Logging ", Toast.LENGTH_LONG).show();
        progressDialog.dismiss();

        }
        }
        });

        }

        }


private void checkuserexists() {




// Called only from a successful sign-in, so getCurrentUser is set here.
final String userid = auth.getCurrentUser().getUid();

        // Reads the whole Users node to test for one uid. Each listener removes itself on its first
        // callback, so later changes under Users do not run this again.
        mdatabas_users.addValueEventListener(new ValueEventListener() {
@Override
public void onDataChange(DataSnapshot dataSnapshot) {
        mdatabas_users.removeEventListener(this);

        // An existing record leads to a second read of Users/uid to get the name and country. No
        // record sends the user to N_info with CLEAR_TOP.
        if (dataSnapshot.hasChild(userid)) {


        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference reference = firebaseDatabase.getReference().child("Users");
        reference.keepSynced(true);

        reference.child(auth.getCurrentUser().getUid()).addValueEventListener(new ValueEventListener() {
@Override
public void onDataChange(DataSnapshot dataSnapshot) {
        dataSnapshot.getRef().removeEventListener(this);

        // The stored country becomes the starting room in both room keys and in "room_in", which
        // the wall reads. It is committed before the wall opens.
        editor.putString(Namekey, dataSnapshot.child("name").getValue(String.class));

        final String country = dataSnapshot.child("country").getValue(String.class);

        editor.putString(room_choise, country);
        editor.putString(room_choise_show, country);
        editor.putString("room_in", country);
        editor.commit();


        // The iwish service is started before the wall opens.
        Intent intent = new Intent(N_login.this, iwish.class);
        startService(intent);

        Intent mainIntent = new Intent(N_login.this, N_Wall_new.class);
        // CLEAR_TOP removes any activities stacked above an existing N_Wall_new in the task before
        // it is shown.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();

        }

@Override
public void onCancelled(DatabaseError databaseError) {

        }
        });

        } else {

        Intent setupinte = new Intent(N_login.this, N_info.class);
        setupinte.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(setupinte);
        finish();
        }

        }

// A cancelled read does nothing, so the login form stays on screen.
@Override
public void onCancelled(DatabaseError databaseError) {

        }
        });

        }








@Override
protected void onStart() {
        super.onStart();
        // The auth listener is registered only while the activity is started.
        auth.addAuthStateListener(authStateListener);
        }

@Override
protected void onStop() {
        super.onStop();
        auth.removeAuthStateListener(authStateListener);
        }
/**
 * A null user does nothing. Routing and the stored name and rooms match checkuserexists, but no
 * CLEAR_TOP is added. The listener removes itself on its first callback.
 */
private void updateUI(FirebaseUser user) {
        if (user != null) {

final String userid = auth.getCurrentUser().getUid();




        FirebaseDatabase.getInstance().getReference().child("Users").addValueEventListener(new ValueEventListener() {
@Override
public void onDataChange(DataSnapshot dataSnapshot) {
        dataSnapshot.getRef().removeEventListener(this);


        if (!dataSnapshot.hasChild(userid)) {

        Intent setupinte = new Intent(N_login.this, N_info.class);
        startActivity(setupinte);
        finish();

        }
        else
        {
        // Unlike checkuserexists, the name and country come from the Users snapshot already loaded
        // here, so no second read is made.
        editor.putString(Namekey, dataSnapshot.child(userid).child("name").getValue(String.class));
        final String country = dataSnapshot.child(userid).child("country").getValue(String.class);
        editor.putString(room_choise, country);
        editor.putString(room_choise_show, country);
        editor.putString("room_in", country);
        editor.commit();

        Intent intent = new Intent(N_login.this, iwish.class);
        startService(intent);

        Intent mainIntent = new Intent(N_login.this, N_Wall_new.class);
        startActivity(mainIntent);
        finish();
        }
        }

@Override
public void onCancelled(DatabaseError databaseError) {

        }
        });
        }

        }




/**
 * Opens registration without finishing, so Back returns to this login form.
 */
public void sig(View V){

        Intent x = new Intent(N_login.this,N_register.class);
        startActivity(x);
        }

/**
 * Opens password reset without finishing, so Back returns here.
 */
public void reset(View V){

        Intent x = new Intent(N_login.this,ResetPasswordActivity.class);
        startActivity(x);
        }






}
