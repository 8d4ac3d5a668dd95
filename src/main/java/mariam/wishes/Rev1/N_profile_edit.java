/*
 * Collects name, gander and country for the signed-in user, prefilled from Users/<uid> by a value
 * listener, and saves them in one step. The save button checks name, then gender, then country,
 * and each failing check dismisses the progress dialog and shows a toast. save() writes the fields
 * and a u_type of "N" to the database, mirrors name, country, first_time and user_type into shared
 * preferences, then opens N_profile and finishes. Spinner selections are written to preferences as
 * soon as they happen, and the picture flow crops the chosen image to a square and shows it as a
 * preview.
 */
package mariam.wishes.Rev1;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import mariam.wishes.R;

/**
 * The activity itself receives the spinner's selection callbacks.
 */
public class N_profile_edit extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    ////////////// UserName & Email & Country & Gender //////////////////
    private TextView username, email, country, gander;
    ////////////// Spinner & Button //////////////////
    private Spinner spinner;
    /**
     * Replaced on every spinner selection, including the one the spinner reports when its adapter
     * is first set.
     */
    private String selected = "";
    ////////////// ProgressDialog //////////////////
    private ProgressDialog prog;
    ////////////// Profile image //////////////////
    private ImageView imageView;
    private ImageButton image;
    private Button back;
    private Uri im_u = null;
    private RecyclerView recyclerView;
    ////////////// Firebase //////////////////
    private DatabaseReference users, mdatabas;
    private ValueEventListener user_listener;
    private FirebaseAuth auth;
    private StorageReference storage;
    ////////////// SharedReferences //////////////////
    SharedPreferences sharedpreferences;
    /**
     * first_time and email_ are preference keys; save() sets first_time to "one".
     */
    public static final String first_time = "first_time";
    public static final String email_ = "email_";
    public static final String MyPREFERENCES = "wishes";
    public static final String room_choise_show = "room_choise_show";
    public static final String room_choise = "room_choise";
    public static final String passwordkey = "phoneKey";
    private SharedPreferences.Editor editor;
    public static final String Namekey = "nameKey";
    /**
     * Request code that tells the gallery result from the crop result in onActivityResult.
     */
    private final int gallary = 1;
    ////////////// RadioGroup //////////////////
    private RadioGroup radioGroup, radioGroup2;
    ////////////// RadioButton //////////////////
    private RadioButton r_male, r_female, r_normal, r_super;
    ////////////// Button & EditText //////////////////
    private Button save;

    private EditText inputusername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_profile_edit);
        prog = new ProgressDialog(this);
        inputusername = (EditText) findViewById(R.id.n_username_profile2);

        auth = FirebaseAuth.getInstance();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        editor = getSharedPreferences(MyPREFERENCES,MODE_PRIVATE).edit();
        storage = FirebaseStorage.getInstance().getReference().child(auth.getCurrentUser().getEmail());
        mdatabas = FirebaseDatabase.getInstance().getReference().child("Users");
        // getCurrentUser() must be non-null here, so this screen must only be started after
        // sign-in.
        users = FirebaseDatabase.getInstance().getReference().child("Users").child(auth.getCurrentUser().getUid());
        users.keepSynced(true);
        radioGroup = (RadioGroup) findViewById(R.id.n_radio);
        r_male = (RadioButton) findViewById(R.id.n_male);
        r_female = (RadioButton) findViewById(R.id.n_female);
        image = (ImageButton)findViewById(R.id.n_profile_e);
        imageView = (ImageView) findViewById(R.id.n_profile_ee);
        spinner = (Spinner) findViewById(R.id.spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.type_list2, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        // Prefills the form each time the node changes; any gander other than "male", including a
        // missing one, checks the female button.
        user_listener = users.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                inputusername.setText(dataSnapshot.child("name").getValue(String.class));
                if ("male".equals(dataSnapshot.child("gander").getValue(String.class))) {
                    r_male.setChecked(true);
                } else {
                    r_female.setChecked(true);
                }
                String image = dataSnapshot.child("image").getValue(String.class);
                if (image != null && !image.equals("")) {
                    // Loaded without fit(), so the image's own size and the view's scale type
                    // decide how it is drawn.
                    Picasso.with(getBaseContext()).load(image).into(imageView);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        save = (Button) findViewById(R.id.btn_edit);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name_ = inputusername.getText().toString();
                // The progress dialog is shown before validation, so every failing check below
                // must dismiss it before returning.
                prog.setMessage("Saving Data...");
                prog.show();
                if (TextUtils.isEmpty(name_)) {
                    prog.dismiss();
                    Toast.makeText(getApplicationContext(), "Enter User Name!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Passing case falls through to the country check.
                if (r_male.isChecked() || r_female.isChecked()) {

                } else {
                    prog.dismiss();
                    Toast.makeText(getApplicationContext(), "Please Select Gender.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Blocks saving while selected still holds its initial empty value.
                if (selected == "") {
                    prog.dismiss();
                    Toast.makeText(getApplicationContext(), "Chose Country!", Toast.LENGTH_SHORT).show();
                    return;
                }
                save();
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, gallary);
            }
        });

    }

    private void save() {
        String name_ = inputusername.getText().toString();
        // Each child is written by a separate setValue, so the value listener may fire once per
        // write.
        String uid = auth.getCurrentUser().getUid();
        mdatabas.child(uid).child("name").setValue(name_);
        if (r_male.isChecked()) {
            mdatabas.child(uid).child("gander").setValue("male");
        } else if (r_female.isChecked()) {
            mdatabas.child(uid).child("gander").setValue("female");
        }
        // u_type "N" is stored in the database and repeated under "user_type" in preferences
        // below.
        mdatabas.child(uid).child("u_type").setValue("N");
        mdatabas.child(uid).child("country").setValue(selected);
        editor.putString(Namekey, name_);
        editor.putString(room_choise, selected);
        editor.putString(room_choise_show, selected);
        editor.putString(first_time, "one");
        editor.putString("user_type", "N");
        // Commit finishes writing preferences before control leaves for N_profile.
        editor.commit();
        prog.dismiss();
        Intent intent = new Intent(N_profile_edit.this, N_profile.class);
        // With CLEAR_TOP, an N_profile already in the back stack has everything above it cleared;
        // finish() then removes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery result starts a 1:1 crop whose result returns here under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if (requestCode == gallary && resultCode == RESULT_OK) {
            CropImage.activity(data.getData())
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(1, 1)
                    .start(this);

        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // The cropped URI is kept in im_u and shown in the preview.
                im_u = result.getUri();
                imageView.setImageURI(im_u);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Unlike N_profile, no placeholder is skipped: whatever item is selected becomes the
        // country and is committed to room_choise at once.
        selected = parent.getItemAtPosition(position).toString();
        editor.putString(room_choise,selected);
        editor.commit();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the listener so it stops updating views after the activity is gone.
        users.removeEventListener(user_listener);
    }
}
