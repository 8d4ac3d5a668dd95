/*
 * Shows the signed-in user's profile from the Users node in the Realtime Database and lets them
 * edit name, country, gender and picture one field at a time. A value listener on Users/uid fills
 * the views, and every save writes to that same node, so each change comes back through the
 * listener and refreshes the screen. A picture change goes from gallery pick to a square crop to
 * an upload to Firebase Storage, and the download link is stored as the image field. The chosen
 * country is also kept in shared preferences, and a popup menu leads to other screens or signs
 * out.
 */
package mariam.wishes.Rev3;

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
import mariam.wishes.Rev1.N_background;
import mariam.wishes.Rev1.N_feedback;
import mariam.wishes.Rev1.N_login;

/**
 * Acts as its own listener for the country spinner and for the settings popup menu.
 */
public class N_profile extends AppCompatActivity implements AdapterView.OnItemSelectedListener, PopupMenu.OnMenuItemClickListener {
    private FirebaseAuth auth;
    private TextView email, gander, country;
    private Button save_country,image_s,save_name,save_gander,edit_country,edit_name,edit_gander;
    /**
     * users is this user's node and carries the listener; mdatabas is the Users root, and writes
     * go to mdatabas.child(userid), which is the same node.
     */
    private DatabaseReference users,mdatabas;
    private ValueEventListener user_listener;
    private ImageView imageView;
    private Button background_choise, coun;
    private LinearLayout linearLayout_gander, linearLayout_country;
    private ProgressDialog prog;
    private StorageReference storage;
    /**
     * Request code for the gallery pick, checked again in onActivityResult.
     */
    private final int gallary = 1;
    /**
     * Holds the cropped image URI; it stays null until a crop succeeds, and image_s will not
     * upload while it is null.
     */
    private Uri im_u = null;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "wishes";
    public static final String Namekey = "nameKey";
    public static final String passwordkey = "phoneKey";
    public static final String room_choise = "room_choise";
    public static final String room_choise_show = "room_choise_show";
    private SharedPreferences.Editor editor;
    private EditText username;
    private RadioGroup radioGroup, radioGroup2;
    private RadioButton r_male, r_female;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_profile_c);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        auth = FirebaseAuth.getInstance();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).edit();
        // getCurrentUser() is dereferenced here and below without a check, so this screen needs a
        // signed-in user or onCreate throws NullPointerException.
        users = FirebaseDatabase.getInstance().getReference().child("Users").child(auth.getCurrentUser().getUid());
        // keepSynced keeps a local copy of the node up to date, so the listener can be served from
        // that copy when the network is slow or absent.
        users.keepSynced(true);
        mdatabas = FirebaseDatabase.getInstance().getReference().child("Users");
        mdatabas.keepSynced(true);
        userid = auth.getCurrentUser().getUid();
        // The Storage folder is named after the account email, and image_s adds the email again as
        // the file name. The object path is the email twice, so each upload replaces the previous
        // picture.
        storage= FirebaseStorage.getInstance().getReference().child(auth.getCurrentUser().getEmail());
        prog=new ProgressDialog(this);
        username=(EditText)findViewById(R.id.n_username_profile2);
        email=(TextView)findViewById(R.id.n_email_profile2);
        country=(TextView) findViewById(R.id.n_country_profile2);
        image_s=(Button)findViewById(R.id.image_s);
        // The upload button appears only after a crop succeeds.
        image_s.setVisibility(View.GONE);
        gander=(TextView) findViewById(R.id.n_gander_profile2);
        imageView = (ImageView) findViewById(R.id.n_profile2);
        linearLayout_country=(LinearLayout) findViewById(R.id.linear_country);
        linearLayout_gander=(LinearLayout) findViewById(R.id.linear_gander);
        // The gender and country edit panels stay hidden until their edit buttons are pressed.
        linearLayout_gander.setVisibility(View.GONE);
        linearLayout_country.setVisibility(View.GONE);
        save_country=(Button)findViewById(R.id.save_country);
        save_name=(Button)findViewById(R.id.save_name);
        save_gander=(Button)findViewById(R.id.save_gander);

        edit_country=(Button)findViewById(R.id.edit_country);
        edit_name=(Button)findViewById(R.id.edit_name);
        edit_gander=(Button)findViewById(R.id.edit_gander);


        // Only the edit button shows at first; name_e and name_s swap the two buttons.
        save_name.setVisibility(View.GONE);




        radioGroup = (RadioGroup) findViewById(R.id.n_radio);
        r_male = (RadioButton) findViewById(R.id.n_male);
        r_female = (RadioButton)findViewById(R.id.n_female);
        imageButton=(ImageButton)findViewById(R.id.n_profile_);
        // Tapping the picture opens any app that returns an image, and the result comes back to
        // onActivityResult with request code gallary.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gallary_intent = new Intent(Intent.ACTION_GET_CONTENT);
                gallary_intent.setType("image/*");
                startActivityForResult(gallary_intent, gallary);
            }
        });
        spinner = (Spinner) findViewById(R.id.spinner);
        adapter = ArrayAdapter.createFromResource(this, R.array.type_list, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        // Fires once with the current data and again after every change under Users/uid, including
        // the writes this screen makes. The handle is kept so onDestroy can remove it.
        user_listener = users.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A field missing under the user node shows empty.
                username.setText(dataSnapshot.child("name").getValue(String.class));
                email.setText(dataSnapshot.child("email").getValue(String.class));
                country.setText(dataSnapshot.child("country").getValue(String.class));
                gander.setText(dataSnapshot.child("gander").getValue(String.class));
                String image=dataSnapshot.child("image").getValue(String.class);
                // Picasso loads only a non-null, non-empty link; otherwise the ImageView keeps
                // what it already shows.
                if (image!=null)
                {
                    if (!image.equals("")) {
                        Picasso.with(N_profile.this.getBaseContext()).load(image).fit().centerCrop().into(imageView);
                    }
                }

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });


    }

    /**
     * Unlocks the name field and swaps the edit button for save.
     */
    public void name_e(View v) {
        save_name.setVisibility(View.VISIBLE);
        edit_name.setVisibility(View.GONE);
        username.setEnabled(true);
    }
    public void name_s(View v) {
        save_name.setVisibility(View.GONE);
        edit_name.setVisibility(View.VISIBLE);
        final String name = username.getText().toString();

        // An empty name stops before any write and leaves the stored name unchanged.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getApplicationContext(), "Enter User Name!", Toast.LENGTH_SHORT).show();
            return;
        }
        else {
            // The listener then puts the stored name back into the field.
            mdatabas.child(userid).child("name").setValue(name);
        }
        username.setEnabled(false);
    }



    /**
     * Shows the country panel and opens the spinner dropdown at once through performClick.
     */
    public void country_e(View view) {
        linearLayout_country.setVisibility(View.VISIBLE);
        spinner.performClick();
        edit_country.setVisibility(View.GONE);
    }
    public void country_s(View view) {
               // selected holds the last real country picked; it is empty only if no country was
               // picked since the screen opened.
               if (selected.equals("")) {
                   Toast.makeText(getApplicationContext(), "Chose Country!", Toast.LENGTH_SHORT).show();
                   return;
               }else{
            edit_country.setVisibility(View.VISIBLE);
            linearLayout_country.setVisibility(View.GONE);
            // The same country goes to the database and to both preference keys, and commit writes
            // it synchronously before returning.
            mdatabas.child(userid).child("country").setValue(selected);
            editor.putString(room_choise, selected);
            editor.putString(room_choise_show, selected);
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
        // Nothing is written unless one of the two buttons is checked; the stored values are the
        // strings male and female.
        if (r_male.isChecked() || r_female.isChecked()) {
        } else {
            Toast.makeText(getApplicationContext(), "Please Select Gender.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (r_male.isChecked()) {
            mdatabas.child(userid).child("gander").setValue("male");

        } else if (r_female.isChecked()) {
            mdatabas.child(userid).child("gander").setValue("female");

        }
    }
    private Spinner spinner;
    private ArrayAdapter<CharSequence> adapter;
    /**
     * Starts empty and changes only in onItemSelected.
     */
    private String selected = "";
    /**
     * Uid of the current user, set in onCreate and used as the key for every write.
     */
    private String userid;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The "Country List" entry is a placeholder, not a real choice
        if (!parent.getItemAtPosition(position).toString().equals("Country List")){
            // Example: picking a country and then the placeholder leaves that country in selected,
            // so country_s still saves it.
            selected = parent.getItemAtPosition(position).toString();}
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // A cancelled gallery pick returns a result other than RESULT_OK and is ignored. A picked
        // image goes to the crop screen, which is locked to a 1:1 aspect ratio and shows
        // guidelines.
        if (requestCode==gallary && resultCode==RESULT_OK){
            CropImage.activity(data.getData())
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(1,1)
                    .start(N_profile.this);
        }
        // The crop screen reports back under the library's own request code, separate from
        // gallary.
        if (requestCode==CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImage.ActivityResult result= CropImage.getActivityResult(data);
            if (resultCode==RESULT_OK){
                // The preview shows the local crop at once, and the upload button replaces the
                // picture button until an upload succeeds.
                im_u=result.getUri();
                imageView.setImageURI(im_u);
                image_s.setVisibility(View.VISIBLE);
                imageButton.setVisibility(View.GONE);
            }
            else if (resultCode==CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                Exception error= result.getError();
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Uploads the cropped image and then stores its download link as the image field.
     */
    public void image_s(View view) {
        if (im_u == null) {
            prog.dismiss();
            Toast.makeText(getApplicationContext(), "Chose  User Image Profile!", Toast.LENGTH_SHORT).show();
            return;
        }
            prog.setMessage("Uploading...");
            prog.show();
            final StorageReference filepath = storage.child(auth.getCurrentUser().getEmail());
            // continueWithTask asks for the download URL only after the upload. Rethrowing a
            // failed upload skips getDownloadUrl and passes the upload's exception to the
            // completion listener.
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
                        Uri urlTask = task.getResult();
                        // Writing the link fires the user listener, which reloads the picture from
                        // that link through Picasso.
                        mdatabas.child(userid).child("image").setValue(urlTask.toString());//Download Link
                        // The buttons return to their pre-crop state only on success; after a
                        // failure the upload button stays, so the same image can be sent again.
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
    private ImageButton imageButton;
    /**
     * Builds the settings popup; its clicks go to onMenuItemClick.
     */
    public void go_setting(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.setting_popup);
        popup.show();
    }

    public void go_home(View view) {
        Intent n_home2 = new Intent(N_profile.this, N_Wall_new.class);
        startActivity(n_home2);
    }
    public void go_profile(View view) {
        // Starts another instance of this screen on top of the current one.
        startActivity(new Intent(N_profile.this,N_profile.class));
    }
    public void gotomywishes(View view) {

        startActivity(new Intent(N_profile.this,N_my_wishes.class));
    }
    public void go_like(View view) {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share_item:
                return true;
            case R.id.Send_feedback:
                startActivity(new Intent(N_profile.this,N_feedback.class));
                return true;
            case R.id.background_menu:
                startActivity(new Intent(N_profile.this,N_background.class));
                return true;
            case R.id.profile_pop:
                startActivity(new Intent(N_profile.this,N_profile.class));
                return true;
            case R.id.singout_pop:
                // Sign-out asks first, and setCancelable(false) means the dialog closes only
                // through one of its two buttons.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setMessage(R.string.are_you_sure);
                builder.setPositiveButton(R.string.signout, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Signs out before opening login, and finish then removes this screen
                            // from the back stack.
                            auth.signOut();
                            Intent intent = new Intent(N_profile.this, N_login.class);
                            startActivity(intent);
                            editor.commit();
                            finish();
                        } catch (Exception e) {
                            Toast.makeText(N_profile.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                builder.setNegativeButton(R.string.n, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                return true;
            case R.id.close_app:
                // Finishes only this activity; other activities on the stack remain.
                finish();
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
        // Removing the listener stops later database changes from reaching the views of this
        // destroyed screen.
        users.removeEventListener(user_listener);
    }
}
