/*
 * Shows the wishes saved in the local collection_database as a two-field list. It also offers a
 * room spinner, a bell that reacts to changes in Firebase, and a settings popup that leads to
 * other screens. onCreate builds the views and binds ListViewAdapter2 to thelist_two. onStart
 * refills that list from a fresh cursor, attaches a child listener to the database root and
 * applies the saved background. onStop removes the listener. Room choice, the like flag and the
 * set of changed nodes all pass through the shared "wishes" preferences.
 */
package mariam.wishes.Rev1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import mariam.wishes.R;
import mariam.wishes.Rev1.N_like_postes_new;

public class N_my_wishes extends AppCompatActivity implements AdapterView.OnItemSelectedListener, android.widget.SearchView.OnQueryTextListener, PopupMenu.OnMenuItemClickListener {

    private SharedPreferences.Editor editor;
    private FirebaseAuth auth;
    private ListViewAdapter2 adapter;
    ArrayList<HashMap<String, String>> thelist_two;

    /**
     * These match the "First" and "Second" keys that onStart puts in each row map: the date and
     * the wish text.
     */
    public static final String FIRST_COLUMN = "First";
    public static final String SECOND_COLUMN = "Second";
    protected Cursor res_;

    protected collection_database dbc;
    public static final String MyPREFERENCES = "wishes";
    protected SharedPreferences prefs;
    protected int con = 0;
    protected int conemg = 0;
    private int c = 0;
    private int d = 0;
    private DatabaseReference db;
    private ChildEventListener bell;
    private ImageView new_happend;
    protected LinearLayout list_one, l2;
    protected ListView list_two;
    protected String x_year;
    private LinearLayout all;
    SharedPreferences sharedpreferences;
    private Spinner spinner;
    public static final String room_choise = "room_choise";
    public static final String room_choise_show = "room_choise_show";
    private ArrayAdapter<CharSequence> adapter2;
    private ArrayAdapter<String> listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_my_wishes);
        getSupportActionBar();
        new_happend = (ImageView) findViewById(R.id.new_happend);
        auth = FirebaseAuth.getInstance();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The editor writes to the same "wishes" file that sharedpreferences reads, so committed
        // values show up in later reads.
        editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();

        spinner = (Spinner) findViewById(R.id.spinner2);
        // The spinner's entries come from R.array.type_list. Picking one goes through
        // onItemSelected below.
        adapter2 = ArrayAdapter.createFromResource(this,
                R.array.type_list, android.R.layout.simple_spinner_item);

        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter2);
        spinner.setOnItemSelectedListener(this);

        dbc = new collection_database(N_my_wishes.this);
        list_two = (ListView) findViewById(R.id.n_listtwo);
        thelist_two = new ArrayList<HashMap<String, String>>();

        // The adapter keeps a reference to thelist_two, so onStart can clear and refill that list
        // and then call notifyDataSetChanged instead of making a new adapter.
        adapter = new ListViewAdapter2(this, thelist_two);
        list_two.setAdapter(adapter);
    }



    @Override
    public void onStart() {
        super.onStart();

        // getall returns a cursor whose rows have "time" and "txt" columns. Each row becomes one
        // list entry.
        res_ = dbc.getall();
        // The list is read anew at each start; an empty result leaves it empty.
        thelist_two.clear();
        if (res_.getCount() != 0) {
            // An exception partway through the cursor stops the loop, keeps the rows already added
            // and still shows them.
            try {

                if (res_.moveToFirst()) {
                    do {
                        String wish_date = res_.getString(res_.getColumnIndex("time"));
                        String wish = res_.getString(res_.getColumnIndex("txt"));
                        HashMap<String, String> temp = new HashMap<String, String>();
                        temp.put("First", wish_date);
                        temp.put("Second", wish);

                        thelist_two.add(temp);
                    } while (res_.moveToNext());


                }
            } catch (Exception e) {

            }
        }
        // The cursor is closed on every path, including when it has no rows.
        res_.close();
        adapter.notifyDataSetChanged();

        /////////////////////////////////////////////////////////////////////////////////////////
        ///////////////////////////Notification System//////////////////////////////////////////
        db = FirebaseDatabase.getInstance().getReference();
        // keepSynced keeps a local copy of the entire root up to date while the app is running.
        db.keepSynced(true);
        bell = db.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {


                String key_ = dataSnapshot.getKey().toString();

                // like_stat = 1 marks unseen activity. go_like sets it back to 0.
                editor.putInt("like_stat", 1);
                editor.commit();
                new_happend.setBackgroundResource(R.drawable.bell2);
                final Animation myAnim = AnimationUtils.loadAnimation(N_my_wishes.this, R.anim.shake);
                new_happend.startAnimation(myAnim);
                if (!key_.equals("")) {
                    // SharedPreferences says the set it returns must not be modified, so the code
                    // copies it into a new HashSet before adding to it.
                    Set<String> set = new HashSet<>(sharedpreferences.getStringSet("fire_base", new HashSet<String>()));

                    // "Metoo" is stored as "metoo", "Users" as "user", and any other key as it is.
                    // For example, a change under "Egypt" adds "Egypt". Being a set, repeated
                    // changes to one node are kept only once.
                    if (key_.equals("Metoo")) {
                        set.add("metoo");
                        editor.putStringSet("fire_base", set);
                        editor.commit();
                    } else {
                        if (key_.equals("Users")) {
                            set.add("user");
                            editor.putStringSet("fire_base", set);
                            editor.commit();
                        } else {
                            set.add(key_);
                            editor.putStringSet("fire_base", set);
                            editor.commit();
                        }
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

        all = (LinearLayout) findViewById(R.id.xlayout);
        // An unknown or missing value falls to default and keeps the layout's own background. The
        // default for a missing value is "one".
        String x = sharedpreferences.getString("background", "one");
        switch (x) {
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
            default:
                break;
        }

    }

    public void go_home(View view) {
        finish();
    }

    public void go_setting(View view) {

        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(N_my_wishes.this);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.setting_popup, popup.getMenu());
        popup.show();

    }

    public void gotomywishes(View view) {
        // Starting this activity's own intent and then finishing makes a fresh instance, so
        // onStart reloads the list.
        startActivity(getIntent());
        finish();
    }

    public void go_like(View view) {

        Intent likess = new Intent(N_my_wishes.this, N_like_postes_new.class);
        // The unseen-activity flag is cleared before the likes screen opens.
        editor.putInt("like_stat", 0);
        editor.commit();
        startActivity(likess);
        finish();

    }

    public void go_spcial(View view) {
        startActivity(new Intent(N_my_wishes.this, N_special.class));
        finish();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typed text filters the spinner's room list, not the wishes list. Returning false lets
        // the SearchView do its own handling as well.
        adapter2.getFilter().filter(newText);
        return false;
    }



    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.background_menu:
                startActivity(new Intent(N_my_wishes.this, N_background.class));
                finish();
                return true;
            case R.id.Send_feedback:
                startActivity(new Intent(N_my_wishes.this, N_feedback.class));
                finish();
                return true;
            case R.id.singout_pop:
                AlertDialog.Builder builder = new AlertDialog.Builder(N_my_wishes.this);
                // Because the dialog can't be cancelled, the user must pick sign-out or no. Any
                // exception during sign-out is shown as a long toast, and the screen stays open.
                builder.setCancelable(false);
                builder.setMessage(R.string.are_you_sure);
                builder.setPositiveButton(R.string.signout, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {

                            auth.signOut();
                            Intent setcomm = new Intent(N_my_wishes.this, N_login.class);
                            startActivity(setcomm);
                            editor.commit();
                            finish();


                        } catch (Exception e) {
                            Toast.makeText(N_my_wishes.this, e.toString(), Toast.LENGTH_LONG).show();

                        }
                    }
                });
                builder.setNegativeButton(R.string.n, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });

                builder.show();
                return true;
            case R.id.close_app:
                finish();
                return true;
            case R.id.profile_pop:
                startActivity(new Intent(N_my_wishes.this, N_profile.class));
                finish();
                return true;
            case R.id.share_item:

                return true;
        }
        // Ids not handled above return false so that other handlers can process them.
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The "Country List" entry is ignored. Any other choice becomes the room that N_madd_awish
        // later reads from room_choise_show, and is also stored as "room_in".
        if (!parent.getItemAtPosition(position).toString().equals("Country List")) {
            String selectedItem = parent.getItemAtPosition(position).toString();
            editor.putString(room_choise_show, selectedItem);
            editor.putString("room_in", selectedItem);
            editor.commit();
            startActivity(new Intent(N_my_wishes.this, N_Wall_new.class));
            finish();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart adds the bell's listener again.
        db.removeEventListener(bell);
    }

}
