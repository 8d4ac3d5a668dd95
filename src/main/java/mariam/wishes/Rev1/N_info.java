/*
 * Profile setup for a user already signed in with Firebase Auth. It collects first and last name,
 * gender, a square-cropped profile image and a country. The save button checks these in order and
 * calls save(). save() uploads the image to Firebase Storage, asks for its download URL, writes
 * the profile under Users/<uid> in the Realtime Database, stores name, country and user type in
 * the "wishes" preferences, then opens N_Wall_new. The image reaches im_u in two steps: a gallery
 * pick, then a crop, both handled in onActivityResult.
 */
package mariam.wishes.Rev1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.Toast;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import mariam.wishes.R;

public class N_info extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Same preferences file name as N_background, so both activities share one file.
     */
    public static final String MyPREFERENCES = "wishes";
    public static final String Namekey = "nameKey";
    public static final String email_ = "email_";
    public static final String room_choise = "room_choise";
    public static final String room_choise_show = "room_choise_show";
    public static final String first_time = "first_time";

    /**
     * Request code for the gallery pick; onActivityResult relies on it differing from the
     * cropper's request code to tell the two results apart.
     */
    private final int gallary = 1;
    public static final String passwordkey = "phoneKey";


    private Spinner spinner;
    SharedPreferences sharedpreferences;

    private SharedPreferences.Editor editor;

    /**
     * Stays null until a crop succeeds; the save button refuses to continue while it is null.
     */
    private Uri im_u = null;
    private ImageView imageView;
    private FirebaseAuth auth;
    private StorageReference storage;
    private EditText inputusername, inputlastrname;
    private Button save;
    private RadioGroup radioGroup,radioGroup2;
    private RadioButton r_male, r_female,r_normal,r_super;
    private DatabaseReference mdatabas;
    private ImageButton image;

    private ProgressDialog prog;
    /**
     * selected starts empty; u holds "N", which save() writes as the user type.
     */
    private String selected="",fullname,user_type="",u="N";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_info);

        prog = new ProgressDialog(this);

        inputusername = (EditText) findViewById(R.id.n_username_profile);
        inputlastrname = (EditText) findViewById(R.id.n_lastname_profile);


        auth = FirebaseAuth.getInstance();

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();

        // Roots storage in a folder named after the user's email. This needs a signed-in user,
        // because getCurrentUser() returns null otherwise and this line would throw.
        storage = FirebaseStorage.getInstance().getReference().child(auth.getCurrentUser().getEmail());
        mdatabas = FirebaseDatabase.getInstance().getReference().child("Users");

        radioGroup = (RadioGroup) findViewById(R.id.n_radio);
        r_male = (RadioButton) findViewById(R.id.n_male);
        r_female = (RadioButton) findViewById(R.id.n_female);
        save=(Button)findViewById(R.id.btn_info_n);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = inputusername.getText().toString();
                String lastName = inputlastrname.getText().toString();
                // The two parts are joined with two spaces, so first name "X" and last name "Y"
                // give "X  Y".
                fullname = username + "  " + lastName;

                // The dialog is shown before validation, so every failing branch below has to
                // dismiss it itself.
                prog.setMessage("Saving Data...");
                prog.show();

                // Checks run in order and only the first failure is reported; for example, with
                // both names empty only "Enter First Name!" appears.
                if (inputusername.getText().toString().equals("")) {
                    prog.dismiss();

                    Toast.makeText(getApplicationContext(), "Enter First Name!", Toast.LENGTH_SHORT).show();
                } else if (inputlastrname.getText().toString().equals("")) {
                    prog.dismiss();
                    Toast.makeText(getApplicationContext(), "Enter Last Name!", Toast.LENGTH_SHORT).show();
                } else if (!r_male.isChecked() && !r_female.isChecked()) {
                    prog.dismiss();
                    Toast.makeText(getApplicationContext(), "Please Select Gender.", Toast.LENGTH_SHORT).show();
                } else if (im_u == null) {
                    prog.dismiss();

                    Toast.makeText(getApplicationContext(), "Chose  User Image Profile!", Toast.LENGTH_SHORT).show();
                } else {
                    // The country is read from the spinner at click time, and the prompt entry
                    // "Country List" counts as no choice.
                    selected = spinner.getSelectedItem().toString();
                    if ((selected == "") || selected.equals("Country List")) {
                        prog.dismiss();

                        Toast.makeText(getApplicationContext(), "Chose Country!", Toast.LENGTH_SHORT).show();
                    } else {
                        // save() returns at once; the dialog stays up until the upload callback
                        // dismisses it.
                        save();
                    }
                }
            }
        });

        image = (ImageButton) findViewById(R.id.n_profile);

        imageView = (ImageView) findViewById(R.id.n_profile3);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryIntent.setType("image/*");
                startActivityForResult(galleryIntent, gallary);
            }
        });

        spinner = (Spinner) findViewById(R.id.spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.type_list, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }

    private void save() {

        // Captured as final so the completion callback can use it after this method returns.
        final String userid = auth.getCurrentUser().getUid();
        auth.getCurrentUser().getEmail();

        // The image is stored at <email>/<email>, so each save replaces the same object for this
        // user.
        final StorageReference filepath = storage.child(auth.getCurrentUser().getEmail());

        UploadTask uploadTask = filepath.putFile(im_u);

        // The continuation rethrows an upload failure so it reaches onComplete's else branch; on
        // success it chains the download-URL request.
        Task<Uri> urlTask = uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
            @Override
            public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                if (!task.isSuccessful()) {
                    throw task.getException();
                }
                return filepath.getDownloadUrl();
            }
        }).addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(@NonNull Task<Uri> task) {
                // Each setValue below is a separate database write; none waits for the others.
                if (task.isSuccessful()) {
                    Uri download = task.getResult();

                    mdatabas.child(userid).child("name").setValue(fullname);

                    // Validation guaranteed one radio button is checked, so one of these two
                    // writes always happens.
                    if (r_male.isChecked()) {
                        mdatabas.child(userid).child("gander").setValue("male");
                    } else if (r_female.isChecked()) {
                        mdatabas.child(userid).child("gander").setValue("female");
                    }
                    // The user type is fixed to "N", the same value as u written to preferences
                    // below.
                    mdatabas.child(userid).child("u_type").setValue("N");
                    mdatabas.child(userid).child("email").setValue(auth.getCurrentUser().getEmail());
                    mdatabas.child(userid).child("image").setValue(download.toString());
                    mdatabas.child(userid).child("country").setValue(selected);

                    // Stores the name and country locally so later screens can use them without a
                    // database read.
                    editor.putString(Namekey, fullname);
                    editor.putString(room_choise, selected);
                    // Both room keys and the wall's "room_in" receive the chosen country.
                    editor.putString(room_choise_show,selected);
                    editor.putString("room_in", selected);
                    // Marks the first-time setup as done.
                    editor.putString(first_time, "one");

                    editor.putString( "user_type",u);


                    // commit writes synchronously, so the new activity sees these values when it
                    // starts.
                    editor.commit();

                    prog.dismiss();
                    Intent w = new Intent(N_info.this, N_Wall_new.class);
                    // FLAG_ACTIVITY_CLEAR_TOP: if N_Wall_new is already in the back stack, the
                    // activities above it are cleared instead of a second copy being stacked.
                    w.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(w);
                    finish();
                } else {
                    prog.dismiss();
                    // This covers both an upload failure and a failed download-URL request.
                    Toast.makeText(getApplicationContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful gallery pick does not set im_u yet; it launches the cropper with guidelines
        // and a fixed 1:1 aspect ratio.
        if (requestCode == gallary && resultCode == RESULT_OK) {
            Uri imageUri = data.getData();
            CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(1, 1).start(this);
        }
        // The cropper reports back through this second request code; if it is cancelled, im_u
        // keeps its previous value.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                im_u = result.getUri();
                // Shows the cropped image as a preview of what will be uploaded.
                imageView.setImageURI(im_u);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Ignores an item that is exactly one space. Any other item, including "Country List", is
        // saved under room_choise right away; save() writes that key again later.
        if (!adapterView.getItemAtPosition(i).toString().equals(" ")) {
            selected = adapterView.getItemAtPosition(i).toString();
            editor.putString(room_choise, selected);
            editor.commit();

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
