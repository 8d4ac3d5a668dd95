/*
 * Takes free-text feedback and hands it to an email app. send(View) has the signature a layout
 * onClick handler needs. It shows a toast when the box is empty; otherwise it builds a send intent
 * with a fixed recipient, a subject and the typed text.
 */
package mariam.wishes.Rev1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import mariam.wishes.R;

public class N_feedback extends AppCompatActivity {

    private EditText feed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_feedback);
        feed=(EditText)findViewById(R.id.feed);
    }

    public void send(View v){

        // Only an exactly empty string is rejected; text of only spaces is sent.
        if (feed.getText().toString().equals(""))
            Toast.makeText(this,  " من فضلك ادخل رايك " , Toast.LENGTH_LONG).show();

        else {

            Intent email = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle email messages.
            email.setType("message/rfc822");
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            email.putExtra(Intent.EXTRA_SUBJECT, "I Wish Feedback..");
            email.putExtra(Intent.EXTRA_TEXT, feed.getText().toString());


            try {
                // createChooser shows the app picker every time instead of reusing a default app.
                startActivity(Intent.createChooser(email, "Send mail ..."));
            } catch (Exception e) {

            }
        }
    }


}
