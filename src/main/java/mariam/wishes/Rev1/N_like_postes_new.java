/*
 * Shows a list of entries from the Country/country node of the Firebase Realtime Database, each
 * row pairing a post date with a country, next to a spinner filled with the names of the
 * database's top-level children. Choosing a row or a spinner entry stores that country as the
 * current room in the "wishes" shared preferences, then replaces this screen with N_Wall_new. Both
 * database listeners are attached in onCreate and detached in onDestroy. onPostResume reapplies
 * the saved background and the "like_stat" menu icon each time the screen returns. The options
 * menu and the navigation drawer lead to sign-out and to other screens.
 */
package mariam.wishes.Rev1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import mariam.wishes.R;

public class N_like_postes_new extends AppCompatActivity implements AdapterView.OnItemSelectedListener, SearchView.OnQueryTextListener, PopupMenu.OnMenuItemClickListener,  NavigationView.OnNavigationItemSelectedListener {

    protected ArrayList<String> theList;
    private ListAdapter listAdapter;
    protected like_post_database rdb;
    protected Cursor res_;
    private ListView listView;
    private TextView txt;
    private DatabaseReference db;
    private DatabaseReference db2;
    /**
     * Kept so onDestroy can detach each listener from the reference it was added to:
     * entries_listener from db and rooms_listener from db2.
     */
    private ChildEventListener entries_listener, rooms_listener;
    private FirebaseAuth auth;
    private ImageView new_happend;
    /**
     * N_login declares the same two key strings, so both screens read and write the same
     * preference entries.
     */
    public static final String room_choise = "room_choise";
    public static final String room_choise_show = "room_choise_show";
    private Button background_choise;
    private Spinner spinner;
    private ArrayAdapter<String> arrayAdapter2;
    /**
     * Backs the spinner. Index 0 holds the "Country List" placeholder, and the room names appended
     * by rooms_listener follow it.
     */
    private ArrayList<String> arrayList2 = new ArrayList<String>();
    private ArrayList<String> arrayList = new ArrayList<String>();
    private ArrayAdapter<String> arrayAdapter;
    private Button coun;
    private Menu menu;
    private int position_adapter;
    private LinearLayout all;
    private AdView adView;
    private ArrayAdapter<CharSequence> adapter2;
    /**
     * Rows for ListViewAdapter. In each map, FIRST_COLUMN holds the post date and SECOND_COLUMN
     * holds the country.
     */
    ArrayList<HashMap<String, String>> thelist_two;
    private ListViewAdapter adapter;
    public final static String FIRST_COLUMN = "First";
    public final static String SECOND_COLUMN = "Second";
    SharedPreferences sharedpreferences ;
    public static final String MyPREFERENCES = "wishes" ;
    private SharedPreferences.Editor editor;


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_n_like_postes_new);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        all=findViewById(R.id.like_layout);

        auth = FirebaseAuth.getInstance();



        // Both handles open the same private "wishes" file, so values the editor commits are seen
        // by later reads through sharedpreferences.
        sharedpreferences =getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();

        theList = new ArrayList<String>();
        listAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,
                theList);
        listView =findViewById(R.id.like_post_list);
        arrayAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayList2);
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrayList);
        txt =findViewById(R.id.N_c);
        txt.setVisibility(View.GONE);
        spinner = findViewById(R.id.spinner2);

        this.adapter2 =  ArrayAdapter.createFromResource(this, R.array.type_list,
                android.R.layout.simple_spinner_item);
        this.adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The placeholder is added after the adapter is set. The first room that rooms_listener
        // adds calls notifyDataSetChanged, which shows both.
        spinner.setAdapter(arrayAdapter2);
        spinner.setOnItemSelectedListener(this);
        // The placeholder goes in at index 0 so it sits above every room name. onItemSelected
        // ignores it, so the selection the spinner reports when it is first shown does not
        // navigate.
        arrayList2.add(0, "Country List");



        thelist_two  = new ArrayList<HashMap<String, String>>();


        adapter = new ListViewAdapter(N_like_postes_new.this,thelist_two);
        listView.setAdapter(adapter);

        // keepSynced(true) keeps this node's data synced into the local cache even when no
        // listener is attached.
        db = FirebaseDatabase.getInstance().getReference().child("Country").child("country");
        db.keepSynced(true);

        // onChildAdded fires once for each existing child and again for each one added later. Each
        // child maps to a blog and adds one row. Change, remove and move events are ignored, so
        // rows are only ever appended while this instance lives.
        entries_listener = db.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                blog post = dataSnapshot.getValue(blog.class);

                HashMap<String, String> temp = new HashMap<String, String>();
                temp.put(FIRST_COLUMN, post.getDate_post());
                temp.put(SECOND_COLUMN, post.getCountry());
                thelist_two.add(temp);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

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


        // db2 is the database root, so rooms_listener gets one callback per top-level key.
        db2 = FirebaseDatabase.getInstance().getReference();
        db2.keepSynced(true);

        rooms_listener = db2.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s) {

                String text = dataSnapshot.getKey().toString();
                // Keys equal to "", "Metoo", "Users" or "Country" are skipped, and every other
                // top-level key is taken as a room name. For example, root children Country, Egypt
                // and Users leave the spinner showing "Country List" and then "Egypt".
                if (!(text.equals(""))) {


                    if (!(text.equals("Metoo"))) {
                        if (!(text.equals("Users"))) {
                            if (!(text.equals("Country")))
                                {
                                arrayList2.add(text);
                                arrayAdapter2.notifyDataSetChanged();


                            }
                        }
                    }
                }

            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });





        // The clicked row's country is saved under room_choise_show and "room_in". commit writes
        // synchronously, so N_Wall_new reads the new room when it starts. finish drops this screen
        // from the back stack.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                position_adapter = position;

                String room = thelist_two.get(position).get(SECOND_COLUMN);


                editor.putString(room_choise_show, room);
                editor.putString("room_in",room);
                editor.commit();

                Intent intent = new Intent(N_like_postes_new.this, N_Wall_new.class);
                startActivity(intent);
                finish();

            }
        });



        // The toggle links the toolbar's navigation icon to the drawer, and syncState sets the
        // icon's starting state.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_first2, menu);
        // Kept so onPostResume can change an item icon. It stays null until the options menu has
        // been created, so the icon is also set here.
        this.menu = menu;
        // "like_stat" defaults to 1 when it was never written, so the item at index 1 gets bil2
        // until n_bill stores 0. Index 1 depends on the item order in menu_first2.
        if (sharedpreferences.getInt("like_stat",1)==1) {
            menu.getItem(1).setIcon(ContextCompat.getDrawable(N_like_postes_new.this, R.drawable.bil2));
        }

        return true;
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {



            // setCancelable(false) means the dialog closes only through one of its two buttons.
            case R.id.action_settings:

                AlertDialog.Builder builder = new AlertDialog.Builder(N_like_postes_new.this);


                builder.setCancelable(false);



                builder.setMessage(R.string.are_you_sure);

                builder.setPositiveButton(R.string.signout,

                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Signs out, opens N_login and finishes. Any exception along the
                                // way is shown as a long toast, and this screen stays open.
                                try {
                                    auth.signOut();
                                    Intent intent = new Intent(N_like_postes_new.this, N_login.class);
                                    startActivity(intent);

                                    editor.commit();
                                    finish();
                                } catch (Exception e) {
                                    Toast.makeText(N_like_postes_new.this, e.toString(),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        });


                builder.setNegativeButton(R.string.n,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }
                        });


                builder.show();
                return true;



            // Shows and opens the spinner. The pick itself is handled in onItemSelected.
            case R.id.country_:


                spinner.setVisibility(View.VISIBLE);
                spinner.performClick();

                return true;



            case R.id.n_home:



                finish();
                return true;




            // Stores 0 so the bil2 icon is no longer applied. The activity then restarts itself,
            // so the new instance builds its menu from the updated value.
            case R.id.n_bill:

                editor.putInt("like_stat", 0);
                editor.commit();

                Intent intent = new Intent(N_like_postes_new.this, N_like_postes_new.class);
                startActivity(intent);
                finish();
                return true;




            default:
                break;
        }

        // Ids that are not handled above go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // The catch absorbs the failure when menu is still null; the icon is then applied by
        // onCreateOptionsMenu.
        try {
            if (sharedpreferences.getInt("like_stat",1)==1) {

                menu.getItem(1).setIcon(ContextCompat.getDrawable(N_like_postes_new.this, R.drawable.bil2));


            }
        } catch (Exception e) {}



        // Runs on every resume, so a background chosen in N_background shows on return. Unset
        // defaults to "one". A value that matches no case leaves the current background unchanged.
        String t = sharedpreferences.getString("background", "one");
        switch (t) {


            case "one":
                all.setBackgroundResource(R.drawable.one);
                break;
            case "two":
                all.setBackgroundResource(R.drawable.two);

                break;
            case "three":
                all.setBackgroundResource(R.drawable.three);

                break;
            case "four":
                all.setBackgroundResource(R.drawable.four);

                break;
            case "five":
                all.setBackgroundResource(R.drawable.five);

                break;
            case "six":
                all.setBackgroundResource(R.drawable.six);

                break;
            case "seven":
                all.setBackgroundResource(R.drawable.seven);

                break;
            case "eight":
                all.setBackgroundResource(R.drawable.eight);

                break;
            case "nine":
                all.setBackgroundResource(R.drawable.nine);

                break;
            case "ten":
                all.setBackgroundResource(R.drawable.ten);

                break;

        }





    }



    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each item starts its screen without finishing this one, so Back returns here.
        if (id == R.id.my_wishes) {
            Intent intent = new Intent(N_like_postes_new.this, N_my_wishes.class);
            startActivity(intent);

        } else if (id == R.id.profile_icon) {


            Intent intent = new Intent(N_like_postes_new.this, N_profile.class);
            startActivity(intent);

        }else if (id == R.id.n_spical) {
            Intent intent = new Intent(N_like_postes_new.this, N_special.class);
            startActivity(intent);

        } else if (id == R.id.background_c) {
            Intent intent = new Intent(N_like_postes_new.this, N_background.class);
            startActivity(intent);

        } else if (id == R.id.feedback) {
            Intent intent = new Intent(N_like_postes_new.this, N_feedback.class);
            startActivity(intent);

        } else if (id == R.id.support) {
            Intent intent = new Intent(N_like_postes_new.this, N_support.class);
            startActivity(intent);

        }else if (id == R.id.action_settings) {

            // This sign-out only calls signOut and shows a toast if it throws. The screen stays
            // open.
            AlertDialog.Builder builder = new AlertDialog.Builder(N_like_postes_new.this);


            builder.setCancelable(false);



            builder.setMessage(R.string.are_you_sure);

            builder.setPositiveButton(R.string.signout,

                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                auth.signOut();
                            } catch (Exception e) {
                                Toast.makeText(N_like_postes_new.this, e.toString(),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });


            builder.setNegativeButton(R.string.n,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    });

            builder.show();
        }









        // The drawer closes after any item. Returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Skips the index-0 placeholder. Any other entry follows the same path as a row click:
        // save the room under both keys, commit, open N_Wall_new, finish.
        if(!(parent.getItemAtPosition(position).toString().equals("Country List"))) {




            String room =parent.getItemAtPosition(position).toString();

            editor.putString(room_choise_show, room);
            editor.putString("room_in",room);
            editor.commit();


            Intent intent = new Intent(N_like_postes_new.this, N_Wall_new.class);
            startActivity(intent);
            finish();



        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Detaching both listeners stops database callbacks from updating this destroyed activity's
     * lists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        db.removeEventListener(entries_listener);
        db2.removeEventListener(rooms_listener);
    }
}
