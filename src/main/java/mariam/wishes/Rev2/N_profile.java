/*
 * Shows and edits the signed-in user's record under Users/<uid> in the Firebase Realtime Database.
 * A value listener registered in onCreate refills the name, email, country, gender and image views
 * on every change, and onDestroy removes it. Each field has an edit handler that reveals its input
 * and a save handler that writes one child of the record. Saving the country also stores it in the
 * "wishes" shared preferences. A new photo goes from gallery pick to square crop to preview to
 * Storage upload, and its download URL is written back to the record's image child.
 */
package mariam.wishes.Rev2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import mariam.wishes.Rev1.N_Wall_new;
import mariam.wishes.Rev1.N_background;
import mariam.wishes.Rev1.N_feedback;
import mariam.wishes.Rev1.N_login;
import mariam.wishes.Rev1.N_my_wishes;

/**
 * Acts as its own spinner and popup-menu listener, so country picks arrive in onItemSelected and
 * settings choices arrive in onMenuItemClick.
 */
public class N_profile extends AppCompatActivity implements AdapterView.OnItemSelectedListener, PopupMenu.OnMenuItemClickListener {

    private Spinner spinner;
    private ArrayAdapter<CharSequence> adapter;
    private EditText username;
    private TextView email;
    private TextView country;
    private TextView gander;
    private ImageView imageView;
    /**
     * users is the current user's node, and mdatabas is the parent Users node; writes go through
     * mdatabas.child(userid), which reaches the same node that users listens to.
     */
    private DatabaseReference users, mdatabas;
    private ValueEventListener user_listener;
    private FirebaseAuth auth;
    private String userid;
    private StorageReference storage;
    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    private final int gallary=1;
    /**
     * URI of the cropped image. It stays null until a crop succeeds, and image_s will not upload
     * while it is null.
     */
    private Uri im_u=null;
    private Button image_s;
    /**
     * The last real country picked in the spinner. The empty string means none has been picked
     * yet, and country_s rejects that case.
     */
    private String selected="";
    private LinearLayout linearLayout_country,linearLayout_gander;
    private Button save_country,edit_country;
    private Button save_name,edit_name;
    private Button save_gander,edit_gander,coun;
    private RadioGroup radioGroup,radioGroup2;
    private RadioButton r_male,r_female;
    public static final String MyPREFERENCES = "wishes";
    SharedPreferences sharedpreferences;
    public static final String Namekey="nameKey";
    public static final String passwordkey="phoneKey";
    private ProgressDialog prog;
    private ImageButton imageButton;
    private Button  background_choise;
    private SharedPreferences.Editor editor;
    /**
     * room_choise and room_choise_show are preference keys that country_s fills with the same
     * country value.
     */
    public static final String room_choise="room_choise";
    public static final String room_choise_show="room_choise_show";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_profile_c);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }

        auth=FirebaseAuth.getInstance();
        // sharedpreferences and editor both open the same private "wishes" file. Edits made
        // through the editor are written only when commit is called.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor =getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();


        // getCurrentUser() is dereferenced with no check, so a user must already be signed in
        // before this screen is created.
        users= FirebaseDatabase.getInstance().getReference().child("Users").child(auth.getCurrentUser().getUid());
        // keepSynced keeps a local copy of the node up to date, so with the persistence that
        // simpleblog enables, the listener can fill the views from cache.
        users.keepSynced(true);
        mdatabas=FirebaseDatabase.getInstance().getReference().child("Users");
        mdatabas.keepSynced(true);
        userid=auth.getCurrentUser().getUid();


        // Storage folder named after the user's email. image_s uploads to <email>/<email>, the
        // same two-level path that ViewHolder.setImage2 builds from the email.
        storage= FirebaseStorage.getInstance().getReference().child(auth.getCurrentUser().getEmail());
    prog=new ProgressDialog(this);
        username=(EditText) findViewById(R.id.n_username_profile2);
        email=(TextView) findViewById(R.id.n_email_profile2);
        country=(TextView) findViewById(R.id.n_country_profile2);
        image_s=(Button) findViewById(R.id.image_s);
        // The upload button stays hidden until onActivityResult receives a successful crop.
        image_s.setVisibility(View.GONE);
        gander=(TextView) findViewById(R.id.n_gander_profile2);
        imageView=(ImageView) findViewById(R.id.n_profile2);
        linearLayout_country=(LinearLayout) findViewById(R.id.linear_country);
        linearLayout_gander=(LinearLayout) findViewById(R.id.linear_gander);
        // The country and gender editors stay hidden until country_e or gander_e reveals them.
        linearLayout_gander.setVisibility(View.GONE);
        linearLayout_country.setVisibility(View.GONE);
        save_country=(Button)findViewById(R.id.save_country);
        save_name=(Button)findViewById(R.id.save_name);
        save_gander=(Button)findViewById(R.id.save_gander);

        edit_country=(Button)findViewById(R.id.edit_country);
        edit_name=(Button)findViewById(R.id.edit_name);
        edit_gander=(Button)findViewById(R.id.edit_gander);
        // The name save button appears only after name_e runs.
        save_name.setVisibility(View.GONE);
        radioGroup=(RadioGroup)findViewById(R.id.n_radio);
        r_male=(RadioButton)findViewById(R.id.n_male);
        r_female=(RadioButton) findViewById(R.id.n_female);
        imageButton=(ImageButton)findViewById(R.id.n_profile_) ;
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
                startActivityForResult(i,gallary);
            }
        });

        spinner = (Spinner) findViewById(R.id.spinner);
        // Entries come from R.array.type_list, whose header entry onItemSelected ignores.
        adapter = ArrayAdapter.createFromResource(this, R.array.type_list, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);


        // The listener fires once with the current data and again after each change. It is kept in
        // user_listener so that onDestroy can detach it.
        user_listener = users.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A missing child gives null, which a TextView shows as empty text.
                username.setText(snapshot.child("name").getValue(String.class));
                email.setText(snapshot.child("email").getValue(String.class));
                country.setText(snapshot.child("country").getValue(String.class));
                gander.setText(snapshot.child("gander").getValue(String.class));
                String url= snapshot.child("image").getValue(String.class);

                // The image loads only when the URL is non-null and non-empty; otherwise the view
                // keeps what it already shows. fit() sizes the request to the view, and centerCrop
                // fills it.
                if(url!=null) {
                    if (!url.equals("")) {



                        Picasso.with(getBaseContext()).load(url).fit().centerCrop().into(imageView);

                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }



    public void name_e(View view) {
        save_name.setVisibility(View.VISIBLE);
        edit_name.setVisibility(View.GONE);
        // Unlocks the name field for typing until name_s locks it again.
        username.setEnabled(true);
    }
    public void name_s(View view) {

        save_name.setVisibility(View.GONE);
        edit_name.setVisibility(View.VISIBLE);
        String name=username.getText().toString();
        // An empty name shows a toast and returns before any write, which leaves the field
        // editable.
        if(TextUtils.isEmpty(name)){
            Toast.makeText(getApplicationContext(),"Enter User Name!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the name child is written. The value listener then echoes the saved name back into
        // the field.
        mdatabas.child(userid).child("name").setValue(name);
        username.setEnabled(false);

    }

    public void country_e(View view) {
        linearLayout_country.setVisibility(View.VISIBLE);
        // Opens the dropdown at once, so the user sees the country list without a second tap.
        spinner.performClick();
        edit_country.setVisibility(View.GONE);
    }

    public void country_s(View view) {
// selected is empty until onItemSelected records a real country, so a save before any pick only
// shows a toast.
if(selected.equals("")){
    Toast.makeText(getApplicationContext(),"Chose Country!", Toast.LENGTH_SHORT).show();
}
else {
    edit_country.setVisibility(View.VISIBLE);
    linearLayout_country.setVisibility(View.GONE);
    // Writes the record, then both preference keys. commit writes synchronously, so the value is
    // on disk before the method returns.
    mdatabas.child(userid).child("country").setValue(selected);
    editor.putString(room_choise,selected);
    editor.putString(room_choise_show,selected);
    editor.commit();
}
    }

    public void gander_e(View view) {
        linearLayout_gander.setVisibility(View.VISIBLE);
        edit_gander.setVisibility(View.GONE);
    }
    public void gander_s(View view) {
        linearLayout_gander.setVisibility(View.GONE);
        edit_gander.setVisibility(View.VISIBLE);
        // With neither radio button checked, the method shows a toast and writes nothing;
        // otherwise it writes the literal "male" or "female".
        if (!r_male.isChecked() & !r_female.isChecked()){
            Toast.makeText(getApplicationContext(),"Please Select Gender.", Toast.LENGTH_SHORT).show();

        }
        else if (r_male.isChecked()){
            mdatabas.child(userid).child("gander").setValue("male");

        }else if (r_female.isChecked()){
            mdatabas.child(userid).child("gander").setValue("female");
        }


    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The first entry is the list's header, not a country
        if(!adapterView.getItemAtPosition(i).toString().equals("Country List")) {
            // Skipping the header keeps selected empty until a real country is picked. This also
            // filters out the call Spinner makes for its initial position when it is first laid
            // out.
            selected =adapterView.getItemAtPosition(i).toString();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo flow takes two passes through this method. The gallery result starts the
        // cropper, and the cropper's result returns here with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if(requestCode==gallary&& resultCode==RESULT_OK) {
            // A 1:1 aspect ratio forces a square crop. start(this) routes the crop result back to
            // this activity.
            CropImage.activity(data.getData())
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(1,1)
                    .start(this);
        }
        if (requestCode== CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE ){
            CropImage.ActivityResult activityResult=  CropImage.getActivityResult(data);
            if(resultCode==RESULT_OK){

                // Shows the crop locally before any upload and swaps the pick button for the
                // upload button until the upload completes.
                im_u= activityResult.getUri() ;
                imageView.setImageURI(im_u);
                image_s.setVisibility(View.VISIBLE);
                imageButton.setVisibility(View.GONE);


            }

            else if ( resultCode==CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                // After a crop error nothing on screen changes, and im_u keeps any earlier crop.
                activityResult.getError();

            }
        }

    }

    public void image_s(View view) {
        if(im_u==null) {
            prog.dismiss();
            Toast.makeText(getApplicationContext(), "Chose  User Image Profile!", Toast.LENGTH_SHORT).show();
            return;
        }

       prog.setMessage("Uploading...");
            prog.show();
            // The object name never changes, so each new upload replaces the previous photo at the
            // same path.
            final StorageReference filepath  = storage.child(auth.getCurrentUser().getEmail());
            filepath.putFile(im_u).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {

                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    // Rethrowing fails the chained task with the upload's own exception, so
                    // onComplete's else branch shows that message. On success the chain asks
                    // Storage for the download URL instead.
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
                        // Writing the URL makes the value listener reload the image through
                        // Picasso. The URL is also kept under "url" in the preferences.
                        mdatabas.child(userid).child("image").setValue(downloadUri.toString());
                        image_s.setVisibility(View.GONE);
                        imageButton.setVisibility(View.VISIBLE);
                        prog.dismiss();
                        editor.putString("url",downloadUri+"");
                        editor.commit();

                    } else {
                        prog.dismiss();
                        Toast.makeText(getApplicationContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });






    }

    public void go_setting(View view) {
    // Builds the settings popup from R.menu.setting_popup and anchors it to the tapped view;
    // choices go to onMenuItemClick.
    PopupMenu popupMenu=new PopupMenu(N_profile.this,view);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.setting_popup);
        popupMenu.show();
    }

    public void go_like(View view) {
    }

    public void go_home(View view) {
        Intent intent=new Intent(N_profile.this,N_Wall_new.class);
        startActivity(intent);
    }

    public void go_profile(View view) {
        // Starts a new instance of this screen on top of the current one.
        Intent intent=new Intent(N_profile.this,N_profile.class);
        startActivity(intent);
    }
    public void gotomywishes(View view) {
        Intent intent=new Intent(N_profile.this,N_my_wishes.class);
        startActivity(intent);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returns true for the ids handled here and false for any other item.
        switch (menuItem.getItemId())
        {
            case R.id.background_menu:
                Intent intent2=new Intent(N_profile.this,N_background.class);
                startActivity(intent2);
                return true;


            case R.id.share_item:


                return true;


            case R.id.Send_feedback:
                Intent intent=new Intent(N_profile.this,N_feedback.class);
                startActivity(intent);
                return true;

            case R.id.singout_pop:
                final AlertDialog.Builder builder=new AlertDialog.Builder(this);
                // Back and outside taps cannot dismiss the dialog, so the user must pick one of
                // the two buttons.
                builder.setCancelable(false);
                builder.setMessage(R.string.are_you_sure);
                builder.setPositiveButton(R.string.signout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try{
                            // Signs out before opening the login screen. finish() then removes
                            // this screen from the back stack.
                            auth.signOut();
                            Intent welcome = new Intent(N_profile.this,N_login.class);
                            startActivity(welcome);
                            editor.commit();
                            finish();

                        }
                        catch (Exception e){
                            Toast.makeText(N_profile.this,e.toString(),Toast.LENGTH_LONG).show();
                        }

                    }
                });
                builder.setNegativeButton(R.string.n, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                builder.show();
                return true;

            case R.id.profile_pop:
                Intent i=new Intent(N_profile.this,N_profile.class);
                startActivity(i);
                return true;

            case R.id.close_app:
                // Finishes only this activity; other activities in the task stay.
                finish();
                return true;


        }
        return false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops database callbacks from touching views of a destroyed
        // activity.
        users.removeEventListener(user_listener);
    }
}
