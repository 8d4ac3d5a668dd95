/*
 * Creates a Firebase email-and-password account from the two form fields. The sign-up button calls
 * startregister, which shows a progress dialog while the account is created. Success opens N_info
 * and closes this screen; failure shows the error message from Firebase.
 */
package mariam.wishes.Rev3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import mariam.wishes.R;
import mariam.wishes.Rev1.N_info;

public class N_register extends AppCompatActivity {
    private EditText inputEmail, inputPassword;
    private Button sigunup;
    private FirebaseAuth auth;
    private DatabaseReference mdatabas;
    private FirebaseAuth.AuthStateListener authStateListener;
    private FirebaseAuth.AuthStateListener authListener;
    private ProgressDialog prog;
    private EditText inputusername;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_register);
        auth= FirebaseAuth.getInstance();
        mdatabas= FirebaseDatabase.getInstance().getReference().child("Users");

        inputEmail=(EditText)findViewById(R.id.n_email);
        inputusername=(EditText)findViewById(R.id.n_username);
        inputPassword=(EditText)findViewById(R.id.n_password);
        sigunup=(Button)findViewById(R.id.n_signup);
        prog=new ProgressDialog(this);
        sigunup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startregister();

            }
        });
    }

    /**
     * Does nothing and shows no message when either email or password is empty.
     */
    private void startregister() {

        final String email=inputEmail.getText().toString();
        String password=inputPassword.getText().toString();
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)){
            prog.setMessage("Sign Up ...");
            prog.show();
            // Firebase checks the email format and the password rules and reports any problem as a
            // failed task.
            auth.createUserWithEmailAndPassword(email,password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    // A successful creation also signs the new user in, so N_info opens with a
                    // current user.
                    if (task.isSuccessful())
                    {
                        prog.dismiss();
                       Intent first=new Intent(N_register.this,N_info.class);
                       startActivity(first);// click back can't back
                       finish();
                    } else {
                        prog.dismiss();
                        // After a failure the form keeps its contents, so the user can correct
                        // them and try again.
                        Toast.makeText(getApplicationContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }
}
