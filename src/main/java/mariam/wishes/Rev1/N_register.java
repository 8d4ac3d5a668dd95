/*
 * Creates a Firebase Auth account from the email and password fields. startregister does nothing
 * when either field is empty; otherwise it shows a progress dialog, waits for the create task, and
 * then either opens N_info and finishes or dismisses the dialog and shows the failure message.
 */
package mariam.wishes.Rev1;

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

public class N_register extends AppCompatActivity {
    ////////////// ProgressDialog //////////////////
    private ProgressDialog prog;
    ////////////// Firebase //////////////////
    private FirebaseAuth.AuthStateListener authStateListener;
    private FirebaseAuth auth;
    private FirebaseAuth.AuthStateListener authListener;
    private DatabaseReference mdatabas;
    ////////////// Button & EditText //////////////////
    private Button sigunup;
    private EditText inputEmail , inputPassword,inputusername;
    ////////////// onCreate //////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_register);
        auth = FirebaseAuth.getInstance();

        mdatabas = FirebaseDatabase.getInstance().getReference().child("Users");
        inputEmail = (EditText) findViewById(R.id.n_email);
        inputusername = (EditText)findViewById(R.id.n_username);
        inputPassword = (EditText) findViewById(R.id.n_password);
        sigunup =(Button) findViewById(R.id.n_signup);
        prog = new ProgressDialog(this);
        sigunup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startregister();
            }
        });

    }
    ////////////// register user to firebase //////////////////
    private void startregister() {
        String email = inputEmail.getText().toString();
        String password = inputPassword.getText().toString();
        // With either field empty no request is made and no message appears.
        if (!TextUtils.isEmpty(email)&&!TextUtils.isEmpty(password)){
            prog.setMessage("Sign Up ...");
            prog.show();
            // A successful create also signs the new user in; a failure is shown.
            auth.createUserWithEmailAndPassword(email, password)
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                 // The dialog is dismissed on both outcomes so it never outlives
                                 // the request.
                                 prog.dismiss();
                                Intent setupIntent = new Intent(N_register.this,N_info.class);
                                startActivity(setupIntent);
                                // Finishing removes registration from the back stack once an
                                // account exists.
                                finish();
                            } else {
                                prog.dismiss();
                                // The message of the exception that failed the task is shown to
                                // the user.
                                Toast.makeText(getApplicationContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        }

        }




}
