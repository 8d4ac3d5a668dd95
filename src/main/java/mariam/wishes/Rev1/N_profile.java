/*
 * Shows the signed-in user's record under Users/<uid> in the realtime database and lets the user
 * change name, country, gander and profile picture one field at a time. A value listener attached
 * in onCreate fills the views from that node on every change and is detached in onDestroy; each
 * save writes one child of the same node, so the listener then refreshes the screen with the
 * stored value. Each field uses an edit/save button pair that swaps visibility, and country is
 * also copied into shared preferences. The picture runs from gallery pick to a square crop to a
 * manual upload whose download URL is written to the image child. A popup menu opened by
 * go_setting handles navigation, sign-out and closing.
 */
package mariam.wishes.Rev1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import mariam.wishes.R;

/**
 * The activity itself is the spinner's selection listener and the popup menu's item listener, so
 * both callbacks land in the methods below.
 */
public class N_profile extends AppCompatActivity implements AdapterView.OnItemSelectedListener, PopupMenu.OnMenuItemClickListener{
    ////////////// Image Picker Button //////////////////
    private ImageButton imageButton;
    ////////////// UserName & Email //////////////////
    private EditText username;
    /**
     * Read-only views; their text comes only from the database listener.
     */
    private TextView email,country,gander;
    ////////////// Edit/Save Buttons //////////////////
    private Button edit_gander,save_gander,edit_name,save_name,edit_country,save_country;
    private Button background_choise,coun;
    private RadioButton r_male , r_female;
    private LinearLayout linearLayout_country,linearLayout_gander;
    ////////////// Spinner & Button //////////////////
    private Spinner spinner;
    private ArrayAdapter<CharSequence> adapter;
    /**
     * Last real country picked in the spinner; an item whose text is "Country List" never
     * overwrites it, so while it is still empty country_s refuses to save.
     */
    private String selected = "";
    ////////////// ProgressDialog //////////////////
    private ProgressDialog prog;
    ////////////// Image upload //////////////////
    private ImageView imageView;
    private Button image_s;
    /**
     * Cropped image waiting to be uploaded; stays null until a crop succeeds, and image_s refuses
     * to upload while it is null.
     */
    private Uri im_u = null;
    ////////////// Firebase //////////////////
    private DatabaseReference users,mdatabas;
    /**
     * Kept so onDestroy can remove exactly this listener from the user node.
     */
    private ValueEventListener user_listener;
    private FirebaseAuth auth;
    /**
     * Storage folder named after the user's email; image_s adds a child with the same name, so the
     * file lands at <email>/<email> and each upload goes to that same path.
     */
    private StorageReference storage;
    private String userid;
    ////////////// SharedReferences //////////////////
    SharedPreferences sharedpreferences;
    /**
     * Preference file and key names; N_profile_edit declares the same strings, so both activities
     * read and write the same entries.
     */
    public static final String MyPREFERENCES = "wishes" ;
    public static final String room_choise_show = "room_choise_show";
    public static final String room_choise = "room_choise";
    public static final String passwordkey = "phoneKey";
    private SharedPreferences.Editor editor;
    public static final String Namekey = "nameKey";
    /**
     * Request code for the gallery intent, compared in onActivityResult to tell the pick result
     * from the crop result.
     */
    private final int gallary =1;
    ////////////// RadioGroup //////////////////
    private RadioGroup radioGroup,radioGroup2;
    ////////////// onCreate //////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_profile_c);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }

        // getCurrentUser() returns null when nobody is signed in, and the calls below dereference
        // it, so this activity must only be started after sign-in.
        auth = FirebaseAuth.getInstance();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        editor = getSharedPreferences(MyPREFERENCES,MODE_PRIVATE).edit();
        users = FirebaseDatabase.getInstance().getReference().child("Users").child(auth.getCurrentUser().getUid());
        // Keeps this node mirrored in the local cache, so the listener can deliver data from the
        // cache as well as from the server.
        users.keepSynced(true);
        mdatabas = FirebaseDatabase.getInstance().getReference().child("Users");
        mdatabas.keepSynced(true);
        userid = auth.getCurrentUser().getUid();
        storage = FirebaseStorage.getInstance().getReference().child(auth.getCurrentUser().getEmail());
        prog = new ProgressDialog(this);
        username = (EditText)findViewById(R.id.n_username_profile2);
        email = (TextView)findViewById(R.id.n_email_profile2);
        country = (TextView)findViewById(R.id.n_country_profile2);
        image_s = (Button)findViewById(R.id.image_s);
        // The upload button appears only after a crop succeeds and hides again after a successful
        // upload.
        image_s.setVisibility(View.GONE);
        gander = (TextView)findViewById(R.id.n_gander_profile2);
        imageView = (ImageView)findViewById(R.id.n_profile2);
        linearLayout_country = (LinearLayout)findViewById(R.id.linear_country);
        linearLayout_gander = (LinearLayout)findViewById(R.id.linear_gander);
        // Both picker panels stay hidden until their edit buttons open them.
        linearLayout_gander.setVisibility(View.GONE);
        linearLayout_country.setVisibility(View.GONE);
        save_country = (Button)findViewById(R.id.save_country);
        save_name = (Button)findViewById(R.id.save_name);
        save_gander = (Button)findViewById(R.id.save_gander);
        edit_country = (Button)findViewById(R.id.edit_country);
        edit_name = (Button)findViewById(R.id.edit_name);
        edit_gander = (Button)findViewById(R.id.edit_gander);
        save_name.setVisibility(View.GONE);
        radioGroup = (RadioGroup)findViewById(R.id.n_radio);
        r_male = (RadioButton)findViewById(R.id.n_male);
        r_female = (RadioButton)findViewById(R.id.n_female);
        imageButton =(ImageButton)findViewById(R.id.n_profile_);
        // Starts the picture flow: any content provider that serves images may answer, and the
        // result returns to onActivityResult with request code gallary.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent,gallary);
            }
        });
        spinner = (Spinner)findViewById(R.id.spinner);
        adapter = ArrayAdapter.createFromResource(this,R.array.type_list,android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        // Fires once with the current data and again after every change, including the writes this
        // activity makes; a missing child yields null, which leaves that view empty.
        user_listener = users.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                username.setText(dataSnapshot.child("name").getValue(String.class));
                email.setText(dataSnapshot.child("email").getValue(String.class));
                country.setText(dataSnapshot.child("country").getValue(String.class)) ;
                gander.setText(dataSnapshot.child("gander").getValue(String.class));
                String image = dataSnapshot.child("image").getValue(String.class);
                // Picasso is only asked to load a non-null, non-empty URL, so a user with no
                // stored picture keeps the layout's default image.
                if (image != null && !image.equals("")){
                    Picasso.with(getBaseContext()).load(image).fit().centerCrop().into(imageView);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    ////////////// Edit/Save Name //////////////////
    public void name_e(View v) {
        // Enables the name field and swaps edit for save.
        save_name.setVisibility(View.VISIBLE);
        edit_name.setVisibility(View.GONE);
        username.setEnabled(true);
    }
    /**
     * The buttons swap back before the empty check, so an empty name shows a toast while the field
     * stays enabled and nothing is written.
     */
    public void name_s(View v) {
        save_name.setVisibility(View.GONE);
        edit_name.setVisibility(View.VISIBLE);
        String s_username = username.getText().toString();
        if (TextUtils.isEmpty(s_username)){
            Toast.makeText(getApplicationContext(),"Enter User Name!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Writes only the name child; the listener then sets the field's text again from the
        // stored value.
        mdatabas.child(userid).child("name").setValue(s_username);
        username.setEnabled(false);
    }
    ////////////// Edit/Save Country //////////////////
    public void country_e(View v) {
        linearLayout_country.setVisibility(View.VISIBLE);
        // performClick opens the spinner's dropdown at once, so the user does not need a second
        // tap.
        spinner.performClick();
        edit_country.setVisibility(View.GONE);
    }
    public void country_s(View v) {
        if(selected.equals("")){
            Toast.makeText(getApplicationContext(),"Chose Country!",Toast.LENGTH_SHORT).show();
            return;
        }
        edit_country.setVisibility(View.VISIBLE);
        linearLayout_country.setVisibility(View.GONE);
        // Country is stored in the database and under both preference keys; commit writes to disk
        // synchronously before returning.
        mdatabas.child(userid).child("country").setValue(selected);
        editor.putString(room_choise,selected);
        editor.putString(room_choise_show,selected);
        editor.commit();
        return;

    }
    ////////////// Edit/Save Gender //////////////////
    public void gander_e(View v){
        linearLayout_gander.setVisibility(View.VISIBLE);
        edit_gander.setVisibility(View.GONE);
    }
    public void gander_s(View v){
        // The panel closes before validation, so with neither button checked the user must press
        // edit again to retry.
        linearLayout_gander.setVisibility(View.GONE);
        edit_gander.setVisibility(View.VISIBLE);
        if (!r_male.isChecked() && !r_female.isChecked()){
            Toast.makeText(getApplicationContext(), "Please Select Gender.", Toast.LENGTH_SHORT).show();
            return;
        } else if (r_male.isChecked()){
            mdatabas.child(userid).child("gander").setValue("male");
        }else if (r_female.isChecked()){
            mdatabas.child(userid).child("gander").setValue("female");
        }
    }
    ////////////// Pick Country //////////////////
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Skips the placeholder item, so choosing "Country List" keeps the previous real choice.
        String s = parent.getItemAtPosition(position).toString();
        if ( !s.equals("Country List")){
            selected = parent.getItemAtPosition(position).toString();
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    ////////////// Pick Image //////////////////
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Step one: the picked image's URI is handed to the crop activity with guidelines and a
        // 1:1 aspect ratio, whose result comes back into this same method under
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
                // Step two: the crop is only previewed locally and the picker button is swapped
                // for the upload button; nothing is uploaded until image_s runs.
                im_u = result.getUri();
                imageView.setImageURI(im_u);
                image_s.setVisibility(View.VISIBLE);
                imageButton.setVisibility(View.GONE);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop cancelled by the user matches neither branch and is ignored silently.
                Exception error = result.getError();
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    }
    ////////////// save Image //////////////////
    public void image_s(View v){
        // With no cropped image there is nothing to upload, so only a toast is shown.
        if (im_u == null){
            prog.dismiss();
            Toast.makeText(getApplicationContext(),"Chose  User Image Profile!",Toast.LENGTH_SHORT).show();
        }else {
            prog.setMessage("Uploading...");
            prog.show();
            final StorageReference filepath = storage.child(auth.getCurrentUser().getEmail());
            // continueWithTask chains the upload to the download-URL request; rethrowing the
            // upload's exception fails the chained task, so the single completion listener below
            // handles both failures.
            filepath.putFile(im_u).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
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
                    if (task.isSuccessful()) {
                        Uri downloadUri = task.getResult();
                        // Storing the URL fires the value listener, which loads the new picture
                        // through Picasso.
                        mdatabas.child(userid).child("image").setValue(downloadUri.toString());
                        // Restores the picker button so another picture can be chosen.
                        image_s.setVisibility(View.GONE);
                        imageButton.setVisibility(View.VISIBLE);
                        prog.dismiss();
                    } else {
                        prog.dismiss();
                        Toast.makeText(getApplicationContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }

            });

        }

    }

    ////////////// Continuing To Setting & Profile & like & home & my wishes activity //////////////////
    public void go_like(View v){
    }
    public void go_home(View v) {
        // Each navigation method starts a new activity on top of this one without finishing it.
        Intent intent = new Intent(this,N_Wall_new.class);
        startActivity(intent);
    }
    public void go_profile(View v){
        // Starts another N_profile instance above the current one.
        Intent i= new Intent(this,N_profile.class);
        startActivity(i);
    }
    public void gotomywishes(View v) {
        Intent intent= new Intent(this, N_my_wishes.class);
        startActivity(intent);
    }
//////////////  Sign out & Popup Menu item //////////////////
    public void go_setting(View v){
        // The menu is anchored to the clicked view and its item clicks go to onMenuItemClick.
        PopupMenu popupMenu = new PopupMenu(this,v);
        popupMenu.setOnMenuItemClickListener(N_profile.this);
        popupMenu.inflate(R.menu.setting_popup);
        popupMenu.show();
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for every id it handles and false otherwise, so unknown items are left to
        // the framework.
        switch (item.getItemId()) {
            case R.id.profile_pop:
                Intent intent0 = new Intent(this, N_profile.class);
                startActivity(intent0);
                return true;
            case R.id.singout_pop:
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                // Not cancelable, so the dialog closes only through one of its two buttons.
                b.setCancelable(false);
                b.setMessage(R.string.are_you_sure);
                b.setPositiveButton(R.string.signout, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Signs out, opens the login screen, then finishes this activity so
                            // back does not return to a profile with no signed-in user.
                            auth.signOut();
                            Intent intent = new Intent(N_profile.this, N_login.class);
                            startActivity(intent);
                            editor.commit();
                            finish();
                        } catch (Exception e) {
                            // Any exception from the sign-out steps is shown as a toast instead of
                            // crashing.
                            Toast.makeText(N_profile.this, e.toString(), Toast.LENGTH_LONG).show();
                        }

                    }
                });
                b.setNegativeButton(R.string.n, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });

                AlertDialog alert = b.create();
                alert.show();
                return true;
            case R.id.share_item:
                // Consumes the click without starting anything.
                return true;
            case R.id.Send_feedback:
                Intent intent4 = new Intent(this, N_feedback.class);
                startActivity(intent4);
                return true;
            case R.id.close_app:
                // Finishes only this activity; others in the back stack remain.
                finish();
                return true;
            case R.id.background_menu:
                Intent intent6 = new Intent(this, N_background.class);
                startActivity(intent6);
                return true;
            default:
                return false;
        }
    }



    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without removal the listener would keep firing into the views of a destroyed activity.
        users.removeEventListener(user_listener);
    }
}
