/*
 * Shows the wishes kept in the local collection_database as a list, lets the user pick a room from
 * a spinner, and flags any change in the Firebase database with a shaking bell. onCreate builds
 * the views and adapters once. onStart reloads the list, applies the saved background and attaches
 * a listener on the database root, which onStop removes, so the listener lives only while the
 * screen is visible. Spinner picks, the navigation buttons and the popup menu write their state to
 * the "wishes" preferences where needed, then open another screen and finish this one.
 */
package mariam.wishes.Rev3;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
import mariam.wishes.Rev1.N_background;
import mariam.wishes.Rev1.N_feedback;
import mariam.wishes.Rev1.N_login;
import mariam.wishes.Rev1.ListViewAdapter2;
import mariam.wishes.Rev1.N_like_postes_new;

public class N_my_wishes extends AppCompatActivity implements AdapterView.OnItemSelectedListener,SearchView.OnQueryTextListener,PopupMenu.OnMenuItemClickListener {
    protected SharedPreferences prefs;
    public static final String MyPREFERENCES = "wishes" ;
    SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor ;
    protected int con=0 ,conemg=0;
    private int c=0,d=0;
    private LinearLayout all;
    private FirebaseAuth auth ;
    private DatabaseReference db ;
    private ChildEventListener bell;
    public static final String room_choise_show="room_choise_show";
    public static final String room_choise="room_choise";
    protected String x_year;
    private Spinner spinner;
    private ImageView new_happend;
    private ArrayAdapter<CharSequence> adapter2;
    private ArrayAdapter<String> listAdapter  ;
    protected LinearLayout l2,list_one;
    protected ListView list_two;
    /**
     * These are the rows behind ListViewAdapter2, and each map holds a time under FIRST_COLUMN and
     * a text under SECOND_COLUMN. The adapter keeps this same list object, so the list is cleared
     * and refilled in place, never replaced.
     */
    ArrayList<HashMap<String, String>> thelist_two;
    private ListViewAdapter2 adapter;
    protected Cursor res_ ;
    protected collection_database dbc ;
    public static final String FIRST_COLUMN = "First";
    public static final String SECOND_COLUMN = "Second";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_my_wishes);
        getSupportActionBar();
        new_happend=(ImageView)findViewById(R.id.new_happend);
        auth =FirebaseAuth.getInstance();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        editor = getSharedPreferences(MyPREFERENCES,MODE_PRIVATE).edit();
        spinner = (Spinner) findViewById(R.id.spinner2);
        // Entries come from R.array.type_list, and onItemSelected treats each of them as a room
        // name.
        adapter2 = ArrayAdapter.createFromResource(this,R.array.type_list, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter2);
        spinner.setOnItemSelectedListener(this);
        dbc=new collection_database(this);
        list_two = (ListView)findViewById(R.id.n_listtwo);
        thelist_two = new ArrayList<HashMap<String, String>>();
        adapter = new ListViewAdapter2(this, thelist_two);
        list_two.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each row becomes one list entry, with its time under FIRST_COLUMN and its text under
        // SECOND_COLUMN. The list is read anew at each start.
        res_ = dbc.getall();
        // Clearing first stops rows from piling up when onStart runs again after the screen comes
        // back from the background.
        thelist_two.clear();
        if(res_.getCount() != 0) {

            try {
                if (res_.moveToFirst()) {
                    do {
                        String x_time = res_.getString(res_.getColumnIndex("time"));
                        String x_txt = res_.getString(res_.getColumnIndex("txt"));
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(FIRST_COLUMN, x_time);
                        map.put(SECOND_COLUMN, x_txt);
                        thelist_two.add(map);
                    } while (res_.moveToNext());
                }
            } catch (Exception x) {
            }
        }
        // The cursor is closed whether or not any rows were read, and the adapter then redraws
        // from the refilled list; with no rows, the list shows empty.
        res_.close();
        adapter.notifyDataSetChanged();

        // Listening on the root means a change anywhere inside a top-level node is reported as a
        // change to that node, for example a new wish inside a room's node. keepSynced keeps this
        // data cached and fresh on the device.
        db = FirebaseDatabase.getInstance().getReference();
        db.keepSynced(true);
        bell = db.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            }
            @Override
            public void onChildChanged(DataSnapshot p, String s) {
                // key is the top-level node that changed; for example, a post into "world" gives
                // "world".
                String key=p.getKey().toString();
                // like_stat 1 marks unseen activity, and go_like sets it back to 0.
                editor.putInt("like_stat", 1);
                editor.commit();
                new_happend.setBackgroundResource(R.drawable.bell2);
                Animation myanim = AnimationUtils.loadAnimation(N_my_wishes.this, R.anim.shake);
                new_happend.startAnimation(myanim);

                if (!key.equals("")) {
                    // Copies the stored set, because the set that getStringSet returns must not be
                    // changed, and a new set object makes the editor save the change. Keys gather
                    // across calls, and a node that changes twice is kept only once.
                    Set<String> stored = new HashSet<String>(sharedpreferences.getStringSet("fire_base", new HashSet<String>()));
                        // Two node names are stored under other labels, "Metoo" as "metoo" and
                        // "Users" as "user"; any other key is stored as it is.
                        if (key.equals("Metoo")) {
                            stored.add("metoo");
                            editor.putStringSet("fire_base" ,stored);
                            editor.commit();
                        }
                        else if(key.equals("Users")){
                        stored.add("user");
                        editor.putStringSet("fire_base" ,stored);
                        editor.commit();

                    }
                        else{
                        stored.add(key);
                        editor.putStringSet("fire_base" ,stored);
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
        all=(LinearLayout)findViewById(R.id.xlayout);
        // A saved value that matches none of the ten cases leaves the layout's own background in
        // place.
        switch (sharedpreferences.getString("background", "one")){
            case "one":all.setBackgroundResource(R.drawable.one); break;
            case "two":all.setBackgroundResource(R.drawable.two); break;
            case "three":all.setBackgroundResource(R.drawable.three); break;
            case "four":all.setBackgroundResource(R.drawable.four); break;
            case "five":all.setBackgroundResource(R.drawable.five); break;
            case "six":all.setBackgroundResource(R.drawable.six); break;
            case "seven":all.setBackgroundResource(R.drawable.seven); break;
            case "eight":all.setBackgroundResource(R.drawable.eight); break;
            case "nine":all.setBackgroundResource(R.drawable.nine); break;
            case "ten":all.setBackgroundResource(R.drawable.ten); break;
        }
    }
    public void go_home(View view) {
        finish();
    }
    public void go_setting(View view) {
        PopupMenu popup = new PopupMenu(N_my_wishes.this, view);
        popup.setOnMenuItemClickListener(N_my_wishes.this);
        popup.inflate(R.menu.setting_popup);
        popup.show();
    }
    /**
     * Restarts this screen with the intent that opened it, so onCreate and onStart run again and
     * the list is reloaded.
     */
    public void gotomywishes(View view) {
        Intent intent = getIntent();
        startActivity(intent);
        finish();
    }
    public void go_like(View view) {
        Intent intent = new Intent(N_my_wishes.this, N_like_postes_new.class);
        // Resets the like_stat flag that onChildChanged sets to 1, before the liked-posts screen
        // opens.
        editor.putInt("like_stat", 0);
        editor.commit();
        startActivity(intent);
        finish();
    }
    public void go_spcial(View view) {
        startActivity(new Intent(N_my_wishes.this,N_special.class));
        finish();
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters the spinner's entries, not the wish list, and returning false leaves the rest to
        // the SearchView's default handling.
        adapter2.getFilter().filter(newText);
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch(item.getItemId()){
            case R.id.profile_pop:
                startActivity(new Intent(N_my_wishes.this,N_profile.class));
                finish();
                return true;
            case R.id.singout_pop:
                // Sign-out waits for confirmation; the dialog cannot be dismissed with back or an
                // outside tap, only with one of its two buttons.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setMessage(R.string.are_you_sure);
                builder.setPositiveButton(R.string.signout,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // Signs out of Firebase before opening the login screen, and
                                    // any exception is shown in a long toast while the user stays
                                    // on this screen.
                                    auth.signOut();
                                    Intent intent = new Intent(N_my_wishes.this, N_login.class);
                                    startActivity(intent);
                                    editor.commit();
                                    finish();
                                } catch (Exception e) {
                                    Toast.makeText(N_my_wishes.this, e.toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                builder.setNegativeButton(R.string.n,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.show();
                return true;
            case R.id.background_menu:
                startActivity(new Intent(N_my_wishes.this,N_background.class));
                finish();
                return true;
            // Returns true without doing anything else, so the menu just closes.
            case R.id.share_item:
                return true;
            case R.id.Send_feedback:
                startActivity(new Intent(N_my_wishes.this,N_feedback.class));
                finish();
                return true;
            case R.id.close_app:
                finish();
                return true;
            default:
                return false;
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // The "Country List" entry opens nothing, and the spinner also calls this method for the
        // entry it shows when first set up. Any other name is saved under room_choise_show, which
        // N_madd_awish reads to pick the node it posts to, and under room_in, before the wall
        // screen opens.
        if(!parent.getItemAtPosition(pos).toString().equals("Country List")) {
            String name=parent.getItemAtPosition(pos).toString();
            editor.putString(room_choise_show,name);
            editor.putString("room_in",name);
            editor.commit();
            startActivity(new Intent(N_my_wishes.this,N_Wall_new.class));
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
