/*
 * Collects or updates the signed-in user's name, gender and country and marks the account as type
 * N. A listener on Users/uid prefills the name, the gender buttons and the picture. The save
 * button checks for a name, a gender and a country, and only then calls save(). save() writes the
 * fields to the database, copies name, country, first_time and user_type into shared preferences,
 * and moves on to N_profile. Picking a picture goes through the gallery and a square crop.
 */
package mariam.wishes.Rev3;

import android.app.ProgressDialog;
import android.content.Context;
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
 * Acts as its own listener for the country spinner.
 */
public class N_profile_edit extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private FirebaseAuth auth;
    private TextView email,gander,country;
    private DatabaseReference users;
    private ValueEventListener user_listener;
    private Button back;
    private  Button save;
    private ImageView imageView;
    private  RecyclerView recyclerView;
    private ProgressDialog prog;
    private StorageReference storage;
    private final int gallary = 1;
    /**
     * Holds the latest cropped image URI; it is null until a crop succeeds.
     */
    private Uri im_u = null;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "wishes";
    public static final String Namekey = "nameKey";
    public static final String passwordkey = "phoneKey";
    public static final String first_time="first_time";
    public static final String room_choise="room_choise";
    public static final String room_choise_show="room_choise_show";
    private SharedPreferences.Editor editor;
    private EditText inputusername;
    private TextView username;
    private RadioGroup radioGroup, radioGroup2;
    private RadioButton r_male, r_female, r_normal, r_super;
    private DatabaseReference mdatabas;
    public static final String email_ = "email_";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_profile_edit);
        prog=new ProgressDialog(this);
        inputusername=(EditText)findViewById(R.id.n_username_profile2);
        auth = FirebaseAuth.getInstance();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).edit();
        // Needs a signed-in user, because getCurrentUser() is dereferenced without a check.
        storage= FirebaseStorage.getInstance().getReference().child(auth.getCurrentUser().getEmail());
        mdatabas = FirebaseDatabase.getInstance().getReference().child("Users");
        users = FirebaseDatabase.getInstance().getReference().child("Users").child(auth.getCurrentUser().getUid());
        users.keepSynced(true);
        radioGroup = (RadioGroup) findViewById(R.id.n_radio);
        r_male = (RadioButton) findViewById(R.id.n_male);
        r_female = (RadioButton)findViewById(R.id.n_female);
        image=(ImageButton)findViewById(R.id.n_profile_e);
        imageView = (ImageView) findViewById(R.id.n_profile_ee);
        spinner = (Spinner) findViewById(R.id.spinner);
        // The country list comes from type_list2, and every pick goes to onItemSelected whatever
        // its text.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.type_list2, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        // Runs with the current data and again on each change under Users/uid, and each run resets
        // the name field and the gender buttons to the stored values.
        user_listener = users.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                inputusername.setText(dataSnapshot.child("name").getValue(String.class));
              String gender=dataSnapshot.child("gander").getValue(String.class);
                // Any stored gender other than "male", or none, checks the female button.
                if ("male".equals(gender)){
                    r_male.setChecked(true);
                }
                else{
                    r_female.setChecked(true);
                }
                String image=dataSnapshot.child("image").getValue(String.class);
                if (image!=null)
                {
                    if (!image.equals("")) {
                        Picasso.with(N_profile_edit.this.getBaseContext()).load(image).into(imageView);
                    }
                }

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        save=(Button) findViewById(R.id.btn_edit);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String name = inputusername.getText().toString();
                prog.setMessage("Saving Data...");
                // The dialog shows before validation, so each failing branch dismisses it before
                // returning.
                prog.show();
                if (TextUtils.isEmpty(name))
                {
                    Toast.makeText(getApplicationContext(),"Enter User Name!",Toast.LENGTH_SHORT).show();
                    prog.dismiss();
                    return;
                }
                else if (r_male.isChecked() || r_female.isChecked())
                {
                }
                else
                {
                    // Reached only when neither gender button is checked, which cannot happen once
                    // the listener has run, because the listener always checks one of them.
                    Toast.makeText(getApplicationContext(),"Please Select Gender.",Toast.LENGTH_SHORT).show();
                    prog.dismiss();
                    return;
                }if (selected=="")
                {
                    Toast.makeText(getApplicationContext(),"Chose Country!",Toast.LENGTH_SHORT).show();
                    prog.dismiss();
                    return;
                }
                 else
                {
                    // All three checks passed; save() does the writes and leaves the screen.
                    save();

                }

            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gallary_intent = new Intent(Intent.ACTION_GET_CONTENT);
                gallary_intent.setType("image/*");
                startActivityForResult(gallary_intent, gallary);
            }
        });
    }
    /**
     * Writes the profile and the local settings, then moves on to N_profile.
     */
    private void save() {
        final String name = inputusername.getText().toString();
        final String uid = auth.getCurrentUser().getUid();
        // Each field is a separate setValue under Users/uid, so each write fires the user listener
        // on its own.
        mdatabas.child(uid).child("name").setValue(name);
        if (r_male.isChecked())
        {
            mdatabas.child(uid).child("gander").setValue("male");

        }
        else if (r_female.isChecked())
        {
            mdatabas.child(uid).child("gander").setValue("female");

        }
        // u_type in the database and the user_type preference both record N for this account.
        mdatabas.child(uid).child("u_type").setValue("N");
        mdatabas.child(uid).child("country").setValue(selected);
        editor.putString(Namekey ,name);
        editor.putString(room_choise , selected);
        editor.putString(room_choise_show , selected);
        // first_time is set to one and goes out with the other values in a single synchronous
        // commit.
        editor.putString(first_time,"one");
        editor.putString("user_type","N");
        editor.commit();
        prog.dismiss();
        Intent second=new Intent(N_profile_edit.this,N_profile.class);
        // With CLEAR_TOP, if an N_profile is already in the task, the activities above it are
        // closed.
        second.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(second);
        finish();
    }


    private Spinner spinner;
    /**
     * Empty until the spinner reports a pick.
     */
    private String selected = "";
    private ImageButton image;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if (requestCode==gallary && resultCode==RESULT_OK){
            // The crop is locked to a 1:1 aspect ratio with guidelines shown.
            CropImage.activity(data.getData())
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(1,1)
                    .start(N_profile_edit.this);
        }
        if (requestCode==CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImage.ActivityResult result= CropImage.getActivityResult(data);
            if (resultCode==RESULT_OK){
                im_u=result.getUri();
                imageView.setImageURI(im_u);
            }
            else if (resultCode==CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                Exception error= result.getError();
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Every selection is committed to room_choise at once, before the save button is pressed;
        // save() writes it again together with room_choise_show.
        selected = parent.getItemAtPosition(position).toString();
        editor.putString(room_choise, selected);
        editor.commit();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the listener from writing into this screen's views after it is destroyed.
        users.removeEventListener(user_listener);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
