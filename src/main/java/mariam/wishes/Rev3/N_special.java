/*
 * Room picker screen built from a spinner of rooms loaded from a resource array, a search box that
 * filters the spinner's entries, and a bell that reacts to changes under any top-level database
 * node. Choosing a room writes "room_in" and "room_choise_show" to the shared "wishes"
 * preferences, which the post screens read, and then restarts this activity. Each database change
 * sets "like_stat" to 1 and records the changed node in the "fire_base" set. go_like resets
 * "like_stat" to 0 before opening the liked posts. The bell listener is attached in onCreate and
 * removed in onDestroy.
 */
package mariam.wishes.Rev3;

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
import mariam.wishes.Rev1.ListViewAdapter2;
import mariam.wishes.Rev1.N_like_postes_new;

public class N_special extends AppCompatActivity implements SearchView.OnQueryTextListener, AdapterView.OnItemSelectedListener{
    private FirebaseAuth auth;
    private Spinner spinner;
    private DatabaseReference db;
    private ChildEventListener bell;
    private SharedPreferences.Editor editor;
    public static final String MyPREFERENCES = "wishes" ;
    public static final String room_choise = "room_choise";
    public static final String room_choise_show = "room_choise_show";
    public static final String FIRST_COLUMN="First";
    public static final String SECOND_COLUMN="Second";
    private ImageView new_happend;
    private Button background_choise;
    protected LinearLayout list_one,l2;
    protected ListView list_two;
    protected collection_database dbc;
    protected Cursor res_;
    protected SharedPreferences prefs;
    protected String x_year;
    SharedPreferences sharedpreferences;
    protected int con=0,conemg=0;
    private ListViewAdapter2 adapter;
    private Button coun;
    private ArrayAdapter<CharSequence> adapter2;
    private ArrayAdapter<String> listAdapter;
    private int c=0 ,d=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_special);
        getSupportActionBar();

        new_happend = (ImageView) findViewById(R.id.new_happend);

        auth = FirebaseAuth.getInstance();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();



        spinner = (Spinner) findViewById(R.id.spinner2);
        adapter2 = ArrayAdapter.createFromResource(this,
                R.array.type_list, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter2);

        spinner.setOnItemSelectedListener(this);
        ((SearchView) findViewById(R.id.room_search)).setOnQueryTextListener(this);

        dbc = new collection_database(this);
        db = FirebaseDatabase.getInstance().getReference();
        // keepSynced on the root keeps the local cache of the whole database refreshed.
        db.keepSynced(true);

        // Ring the bell and remember which top-level node changed
        bell = db.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                // onChildChanged fires for direct children of the root, so the key is a top-level
                // name such as a room, Metoo or Users.
                String key = dataSnapshot.getKey().toString();
                 // like_stat works as a 0/1 flag: it is set to 1 here and cleared to 0 in go_like.
                 editor.putInt("like_stat", 1);
                editor.commit();
                new_happend.setBackgroundResource(R.drawable.bell2);
                Animation a = AnimationUtils.loadAnimation(N_special.this, R.anim.shake);
                new_happend.startAnimation(a);



                if (!key.equals("")) {
                    // The set is copied into a new HashSet because the one returned by
                    // getStringSet must not be modified in place; putting back the edited copy is
                    // what stores the change.
                    Set<String> stringSet = new HashSet<String>(sharedpreferences.getStringSet("fire_base", new HashSet<String>()));

                    // Metoo and Users are stored as "metoo" and "user", and any other key, such as
                    // a room, is stored as it is; a change under room "X" adds "X". Because this
                    // is a set, repeated changes add nothing new.
                    if(key.equals("Metoo")){

                        stringSet.add("metoo");
                        editor.putStringSet("fire_base", stringSet);

                        editor.commit();

                    } else if (key.equals("Users")){

                        stringSet.add("user");
                        editor.putStringSet("fire_base", stringSet);

                        editor.commit();


                    }else{

                        stringSet.add(key);
                        editor.putStringSet("fire_base", stringSet);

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

    public void go_home(View view) {
        finish();
    }

    public void gotomywishes(View view) {
        Intent go = new Intent(this,N_my_wishes.class);
                    startActivity(go);
                    finish();
    }




    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters the spinner adapter's entries; returning false leaves the SearchView's default
        // handling in place.
        adapter2.getFilter().filter(newText);
        return false;
    }




    public void go_like(View view) {
        Intent go = new Intent(this,N_like_postes_new.class);

         // Clears the bell flag before leaving for the liked posts.
         editor.putInt("like_stat", 0);
        editor.commit();

        startActivity(go);
        finish();

    }

    public void go_spcial(View view) {

        // Starts a fresh copy of this screen and finishes the current one.
        Intent go = new Intent(this,N_special.class);
        startActivity(go);
        finish();
    }

    public void go_setting(View view) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The "Country List" entry is skipped, so selecting it stores nothing and does not restart
        // the screen.
        if (!(parent.getItemAtPosition(position).toString().equals("Country List"))) {
            String item_code = parent.getItemAtPosition(position).toString();

            editor.putString("room_choise_show" , item_code);
            // room_in is the key that N_singlepost reads to build its database paths.
            editor.putString("room_in" , item_code);
            editor.commit();

            // A new instance replaces this one.
            startActivity(getIntent());
            finish();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        spinner.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bell listener touches this activity's views, so it must be removed on every destroy,
        // including each restart after a room change.
        db.removeEventListener(bell);
    }
}
