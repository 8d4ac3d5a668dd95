/*
 * Hosts the room spinner, a search box that filters the spinner's entries, navigation buttons, and
 * a bell icon that reacts to database changes. A child listener on the database root, on each
 * change under a top-level node, sets the "like_stat" preference to 1, shows and shakes the bell,
 * and records a tag for the node in the "fire_base" string set. Picking a room stores it under
 * room_choise_show and "room_in", then restarts this Activity. Every navigation method that starts
 * another screen finishes this one afterwards.
 */
package mariam.wishes.Rev1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashSet;
import java.util.Set;

import mariam.wishes.R;
import mariam.wishes.Rev1.N_like_postes_new;

public class N_special extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
        SearchView.OnQueryTextListener {

    protected Cursor res_ ;

    protected String x_year;

    private SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences;
    //Shared Feilds
    public static final String MyPREFERENCES = "wishes";
    public static final String room_choise = "room_choise";
    public static final String room_choise_show = "room_choise_show";
    protected int con = 0;
    /* ListView*/
    private ListViewAdapter2 adapter;
    /* Data Base*/
    protected collection_database dbc;
    /*Fire Base*/
    private DatabaseReference db;
    /**
     * Kept so onDestroy can detach the root listener.
     */
    private ChildEventListener bell;
    protected int conemg = 0;
    private FirebaseAuth auth;
    /* Shared*/
    protected SharedPreferences prefs;
    /*Views*/
    private ImageView new_happend;
    private Spinner spinner;
    private Button background_choise;
    private Button coun;


    private int counter = 0;
    private int dayNumber = 0;
    /*Strings*/
    public static final String FIRST_COLUMN = "First";
    public static final String SECOND_COLUMN = "Second";
    // ArrayAdapter
    private ArrayAdapter<String> listAdapter ;

    // Vies 1
    protected LinearLayout l2;
    private ArrayAdapter<CharSequence> adapter2;

    // List view
    protected ListView list_two;
    protected LinearLayout list_one;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_special);
        getSupportActionBar();

        new_happend = (ImageView)findViewById(R.id.new_happend);

        auth = FirebaseAuth.getInstance();



        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();


        // Spinner
        // Declare the country spinner
        spinner = (Spinner)findViewById(R.id.spinner2);
        // The spinner entries come from R.array.type_list; onQueryTextChange filters this same
        // adapter.
        adapter2 = ArrayAdapter.createFromResource(this, R.array.type_list, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter2);
        spinner.setOnItemSelectedListener(this);
        ((SearchView) findViewById(R.id.room_search)).setOnQueryTextListener(this);




        // Create the database
        dbc  = new collection_database(this);
        /* Fire Base*/
        db = FirebaseDatabase.getInstance().getReference();
        // keepSynced on the root keeps the whole database cached locally.
        db.keepSynced(true);


        // Only direct children of the root report here, such as room nodes, Metoo and Users,
        // whenever anything beneath them changes.
        bell = db.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                String key = dataSnapshot.getKey().toString();
                // like_stat stays 1 until go_like resets it to 0.
                editor.putInt("like_stat", 1);
                editor.commit();
                new_happend.setBackgroundResource(R.drawable.bell2);
                final Animation myAnim = AnimationUtils.loadAnimation(N_special.this, R.anim.shake);
                new_happend.startAnimation(myAnim);
                if (!key.equals("")){

                    // get the set for fire base
                    Set<String> fireE = new HashSet<String>(sharedpreferences.getStringSet("fire_base",new HashSet<String>()));
                    // Metoo is recorded as "metoo", Users as "user", and any other top-level key,
                    // such as a room node, under its own name. Being a set, a repeated key is
                    // recorded once.
                    if (key.equals("Metoo")){
                        fireE.add("metoo");
                        editor.putStringSet("fire_base",fireE);
                        editor.commit();
                    }else if(key.equals("Users")){

                        fireE.add("user");
                        editor.putStringSet("fire_base",fireE);
                        editor.commit();

                    }else {
                        fireE.add(key);
                        editor.putStringSet("fire_base",fireE);
                        editor.commit();
                    }

                }

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    public void go_home(View v){
        finish();
    }
    public void gotomywishes(View v){

        Intent gomywishes = new Intent(N_special.this, N_my_wishes.class);
        startActivity(gomywishes);
        finish();
    }
    public void go_like (View v){

        Intent s = new Intent(N_special.this, N_like_postes_new.class);
        // Clears the like_stat flag set by onChildChanged before the likes screen opens.
        editor.putInt("like_stat", 0);
        editor.commit();
        startActivity(s);
        finish();

    }

    public void go_setting (View v){

    }
    public void go_spcial(View v){
        // Relaunches this same Activity, recreating it from scratch.
        Intent s = new Intent(N_special.this, N_special.class);
        startActivity(s);
        finish();

    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Narrows the spinner entries to those matching the typed text; returning false leaves
        // default handling in place.
        adapter2.getFilter().filter(newText);
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Spinner also reports its initial selection here. This check is what keeps that first
        // callback from restarting the Activity again, provided the entry shown first is "Country
        // List".
        if (!parent.getItemAtPosition(position).toString().equals("Country List")){
            String slected_country = parent.getItemAtPosition(position).toString();
            editor.putString(room_choise_show, slected_country);
            editor.putString("room_in",slected_country);
            editor.commit();
            // Relaunches with the same Intent so the screen restarts under the newly chosen room.
            startActivity(getIntent());
            finish();

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
            // Hides the spinner when it ends up with no selection.
            spinner.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        db.removeEventListener(bell);
    }
}
