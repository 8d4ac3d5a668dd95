/*
 * Shows a scrolling wall of posts read live from the Firebase Realtime Database node named by the
 * "room_in" preference, and lets the signed-in user post one wish per day and toggle a per-post
 * metoo mark. onCreate binds that room node, fills a room spinner from the database's top-level
 * keys and wires the post button; onStart builds the list adapter and onStop tears it down;
 * onResume prepares the sound, the date format the post button needs, and the room title and
 * background. Choosing a room in the spinner, or the home item, writes "room_in" and restarts the
 * activity, because the room node is bound only once per instance. Changes under any room key
 * light the bell menu item and play a sound through the like_stat preference, which the bell and
 * home items clear. Persisted state goes through the "wishes" SharedPreferences file, and the
 * daily limit is checked against the local collection_database by date.
 */
package mariam.wishes.Rev1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import mariam.wishes.R;

public class N_Wall_new extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, AdapterView.OnItemSelectedListener, SearchView.OnQueryTextListener, PopupMenu.OnMenuItemClickListener {
    //declaration
    public static final String MyPREFERENCES = "wishes";
    /**
     * Keys into the "wishes" preferences. like_stat is 1 while the bell should show unread room
     * changes and 0 once the bell or home item clears it; other keys such as "room_in",
     * "fire_base", "background" and "gander" are used as literals below.
     */
    public static final String passwordkey = "phoneKey";
    public static final String Namekey = "nameKey";
    public static final String like_stat = "like_stat";
    public static final String email_ = "email_";
    public static final String room_choise = "room_choise";
    public static final String room_choise_show = "room_choise_show";
    public static final String first_time = "first_time";
    int lastFirstVisiblePosition = 0;
    private RecyclerView recyclerView;
    private FloatingActionButton fab;
    private LinearLayout all, linearLayout_country;
    /**
     * flag is set to 1 on each room change event; col is fixed at 1 and saved under "colo" during
     * onCreate.
     */
    private int flag, col;
    private LinearLayoutManager l;
    private Menu menu;
    private SearchView searchView;
    private HorizontalScrollView HorizontalScrollView;
    private TextView textView;
    private FirebaseAuth auth;
    /**
     * mdatabase is the viewed room's post list, db the database root, country the Country/country
     * posting log, like the Metoo node keyed by post then user id, users the Users node and
     * user_image the current user's image entry under it.
     */
    private DatabaseReference mdatabase, db, country, user_image, users, like;
    private ImageView new_metoo, new_happend;
    private SharedPreferences.Editor editor;
    private int flag_background;
    private ArrayAdapter<CharSequence> adapter;
    private String user_name;
    private ArrayList<String> arrayList = new ArrayList<>();
    private ArrayAdapter<String> arrayAdapter;
    private Spinner spinner;
    /**
     * Armed by a metoo tap and cleared by the one-shot listener that tap starts; a single field
     * shared by all rows, so it only tells that some tap is pending.
     */
    private Boolean meetoo_Like = false;
    private String selected = null;
    private MediaPlayer mediaPlayer;
    private Button background_choise;
    private collection_database database;
    /**
     * Built in onResume with the pattern yyyy/MM/dd; the post button formats today with it to find
     * today's local wishes.
     */
    private SimpleDateFormat df;
    private Date no;
    private String only_date;
    private android.database.Cursor res_;
    private int firstseen = 0;
    private Parcelable state;
    private Set<String> set;
    /**
     * Filled in onResume: room_name_final is the user's own room, room_name_final2 the viewed
     * room, and room_name is picked from them.
     */
    String room_name, room_name_final, room_name_final2;
    SharedPreferences sharedpreferences;
    private String link2;
    private String link = "";
    RecyclerView.Adapter mVenueAdapter;
    /**
     * Root listener that feeds the room spinner and the bell; kept so onDestroy can remove it.
     */
    private ChildEventListener room_listener;
    private FirebaseRecyclerAdapter<blog, blog_viewholder> blogAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n__wall_new);
        // Any exception in setup, such as having no signed-in user, is logged, the rest of onCreate
        // is skipped and the login screen replaces this one.
        try {
            // application toolbar and navbar
            Toolbar toolbar = findViewById(R.id.toolbar);


            setSupportActionBar(toolbar);
            auth = FirebaseAuth.getInstance();

            fab = (FloatingActionButton) findViewById(R.id.fab);
            // Every read and write in this screen goes through this one preferences file and its
            // single editor, and each write is saved at once with commit().
            sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            users = FirebaseDatabase.getInstance().getReference().child("Users");
            // keepSynced keeps these nodes cached and refreshed even with no listener attached, so
            // later reads can be served from the local copy.
            users.keepSynced(true);
            db = FirebaseDatabase.getInstance().getReference();
            db.keepSynced(true);
            database = new collection_database(this);
            linearLayout_country = findViewById(R.id.linear_search);
            like = FirebaseDatabase.getInstance().getReference().child("Metoo");
            // Needs a signed-in user. With none, getUid() throws and the catch below skips the
            // rest of setup and opens the login screen.
            user_image = users.child(auth.getCurrentUser().getUid()).child("image");

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(

                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);

            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);


            HorizontalScrollView = findViewById(R.id.scroll_background);



            // Null when nothing was ever stored under "key".
            set = sharedpreferences.getStringSet("key", null);

            //main app
            mdatabase = FirebaseDatabase.getInstance().getReference().child(sharedpreferences.getString("room_in", "مصر"));
            // The room node above is read from "room_in" once, defaulting to a fixed room name; it
            // is never reassigned, so switching rooms restarts the activity instead of rebinding.
            mdatabase.keepSynced(true);


            //spinner country now just little country
            arrayAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, arrayList);

            // The adapter wraps arrayList itself, so each add or remove on that list is followed
            // by notifyDataSetChanged to redraw the spinner.
            arrayAdapter.setDropDownViewResource(android.R.layout.
                    simple_spinner_dropdown_item);


            spinner = (Spinner) findViewById(R.id.spinner2);
            spinner.setAdapter(arrayAdapter);
            spinner.setOnItemSelectedListener(this);

            // Each new post also writes a record under this Country/country reference; this screen
            // only writes to it.
            country = FirebaseDatabase.getInstance().getReference().child("Country").child("country");
            country.keepSynced(true);
            like.keepSynced(true);
            user_image.keepSynced(true);
            // Placeholder at index 0, added before the listener attaches so rooms follow it. The
            // spinner reports this first item when laid out, and onItemSelected skips it by its
            // text, so that report does not restart the activity.
            arrayList.add(0, "Country List");
            // A child listener on the root reports each existing top-level key once when attached
            // and each key added later, so the room list is every top-level key except Metoo,
            // Users and Country. For a root holding Metoo, Users, Country, A and B, the spinner
            // shows Country List, A, B.
            room_listener = db.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    link = dataSnapshot.getKey().toString();
                    if (!link.equals("") && !link.equals("Metoo") && !link.equals("Users") && !link.equals("Country")) {
                        arrayList.add(link);
                        arrayAdapter.notifyDataSetChanged();
                    }
                }

                // Fires when anything under a top-level key changes. Metoo and Users changes only
                // add a marker to the "fire_base" set, Country changes are ignored, and any other
                // key is a room: a new or edited post there adds the room name to the set, sets
                // like_stat to 1, switches the bell icon and replays the sound.
                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    link = dataSnapshot.getKey().toString();
                    flag = 1;
                    if (!link.equals("")) {
                        // The set returned by getStringSet is not edited in place; a copy is
                        // changed and written back.
                        Set<String> set = new HashSet<>(sharedpreferences.getStringSet("fire_base", new HashSet<String>()));
                        if (link.equals("Metoo")) {

                            set.add("metoo");
                            editor.putStringSet("fire_base", set);
                            editor.commit();

                        } else if (link.equals("Users")) {

                            set.add("user");
                            editor.putStringSet("fire_base", set);
                            editor.commit();
                        } else if (!link.equals("Country")) {
                            // Example: a post added to room A adds "A" here, so "fire_base" keeps
                            // one entry per room that changed, with repeats collapsed by the set.
                            set.add(link);
                            editor.putInt(like_stat, 1);
                            editor.commit();
                            menu.getItem(1).setIcon(ContextCompat.getDrawable(N_Wall_new.this, R.drawable.bil2));
                            // The player made in onResume is released and replaced so the sound
                            // starts from its beginning on each change.
                            mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(N_Wall_new.this, R.raw.thecalling);
                            mediaPlayer.start();
                            editor.putStringSet("fire_base", set);
                            editor.commit();
                        }
                    }

                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    // Removing by value drops the room name; a removed key that was never listed,
                    // such as Metoo, leaves the list unchanged.
                    arrayList.remove(dataSnapshot.getKey());
                    arrayAdapter.notifyDataSetChanged();

                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


            // Shows the name of the room being viewed, set in onResume.
            textView = (TextView) findViewById(R.id.N_c);

            //list
            recyclerView = findViewById(R.id.wish_list);

            //linearr layout
            l = new LinearLayoutManager(this);

            // Push keys sort by time and the adapter follows key order, so laying the list out
            // from the bottom puts the newest posts in view first.
            l.setStackFromEnd(true);

            recyclerView.setLayoutManager(l);

            all = (LinearLayout) findViewById(R.id.n_wall_layout);

            // col is always 1 here, so "colo" is reset to 1 on every onCreate.
            col = 1;

            editor.putInt("colo", col);

            editor.commit();
            // Poster name for new wishes, or "Guest" when none was saved.
            user_name = sharedpreferences.getString(Namekey, "Guest");

            // One wish per day: today's date, formatted yyyy/MM/dd by df, is looked up in the
            // local collection_database. No matching row opens the entry dialog, any row shows a
            // snackbar, and any exception is only logged.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {


                    try {
                        no = new Date();
                        only_date = df.format(no).toString();
                        res_ = database.getwishes(only_date);

                        // Example: a wish saved earlier today stored the same date string, so the
                        // count is 1 and the dialog is not shown.
                        if (res_.getCount() == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(N_Wall_new.this);
                            builder.setCancelable(true);

                            final EditText input = new EditText(N_Wall_new.this);
                            builder.setView(input);

                            builder.setMessage(R.string.Enter);

                            builder.setPositiveButton(
                                    R.string.y,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            try {
                                                // Texts shorter than 3 characters are refused with a
                                                // snackbar: "hi" (2) is refused and "hey" (3) is
                                                // posted.
                                                if ((input.getEditableText().toString().length()) < 3) {
                                                    //snakbar
                                                    Snackbar.make(view, "You Must Enter A Wish First", Snackbar.LENGTH_LONG)
                                                            .setAction("Action", null).show();
                                                } else if ((input.getEditableText().toString().length()) < 2) {
                                                    //snakbar
                                                    Snackbar.make(view, "Mini Character is 3 Character ", Snackbar.LENGTH_LONG)
                                                            .setAction("Action", null).show();
                                                } else {

                                                    Date date = new Date();
                                                    // 12-hour time stamp stored both as the post's date
                                                    // and in the local row; the Country/country record
                                                    // below uses a separate 24-hour stamp.
                                                    String str = new SimpleDateFormat("yyyy/MM/dd   h:mm a ").format(date).toString();

                                                    // push() creates a new time-ordered child key in the
                                                    // viewed room; each field is then set with its own
                                                    // write.
                                                    DatabaseReference newPost = mdatabase.push();
                                                    newPost.child("email").setValue(auth.getCurrentUser().getEmail());
                                                    newPost.child("name").setValue(user_name);
                                                    newPost.child("msg").setValue(input.getEditableText().toString());
                                                    newPost.child("date").setValue(str);
                                                    // zero1 and zero2 start empty; zero1 is passed to
                                                    // setImage2 when the row is shown.
                                                    newPost.child("zero1").setValue("");
                                                    newPost.child("zero2").setValue("");
                                                    // The poster's saved "gander" value, defaulting to
                                                    // male.
                                                    newPost.child("type").setValue(sharedpreferences.getString("gander", "male"));

                                                    // The local row keeps only_date, which is what the
                                                    // next tap's daily check matches against.
                                                    database.insert(str, input.getEditableText().toString(), user_name, only_date);


                                                    Calendar nowCAL = Calendar.getInstance();
                                                    SimpleDateFormat sdformat = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
                                                    String date_tosee = sdformat.format(nowCAL.getTime());
                                                    // Logs the post under Country/country with the
                                                    // poster's own room and a 24-hour time stamp. The
                                                    // button is visible only while that room is the
                                                    // viewed one (see onResume), so the logged room
                                                    // matches the room written to.
                                                    DatabaseReference new_data = country.push();
                                                    new_data.child("country").setValue(sharedpreferences.getString("room_choise", "مصر"));
                                                    new_data.child("date_post").setValue(date_tosee);


                                                }


                                            } catch (Exception e) {
                                                Log.w(" loggggo", e.toString());
                                            }

                                        }
                                    });


                            builder.setNegativeButton(
                                    R.string.n,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                            builder.show();
                        } else {
                            Snackbar.make(view, "You Have Only One Wish Per day", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }

                        // Closed after either branch; the dialog's button handler does not read
                        // this cursor.
                        res_.close();

                    } catch (Exception e) {
                        Log.w("loggggoo", e.toString());
                    }

                }
            });


        } catch (Exception e) {
            Log.w("loggggooo", e.toString());
            startActivity(new Intent(N_Wall_new.this, N_login.class));
            finish();
        }

    }

    /**
     * Back first closes an open drawer; only with the drawer closed does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_first, menu);
        // Kept so room events, resume and menu actions can switch the bell icon, item 1 of
        // menu_first, between bil1 and bil2.
        this.menu = menu;
        // onResume may have run before the menu existed.
        if (sharedpreferences.getInt(like_stat, 1) == 1) {
            // like_stat defaults to 1, so the bell shows bil2 when the key was never set.
            menu.getItem(1).setIcon(ContextCompat.getDrawable(N_Wall_new.this, R.drawable.bil2));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The country item reveals the hidden spinner and opens its list; the pick itself is
        // handled in onItemSelected.
        if (id == R.id.country_) {
            spinner.setVisibility(View.VISIBLE);
            spinner.performClick();
            return true;

        } else if (id == R.id.n_home) {

            // Home points "room_in" back at the user's own room, falling back to "world" if unset,
            // clears the bell, and reloads.
            editor.putString("room_in", sharedpreferences.getString("room_choise", "world"));

            editor.putInt(like_stat, 0);
            editor.commit();
            menu.getItem(1).setIcon(ContextCompat.getDrawable(N_Wall_new.this, R.drawable.bil1));

            // finish plus starting the same intent gives a fresh instance, whose onCreate binds
            // the room just saved.
            finish();
            startActivity(getIntent());

            return true;

        } else if (id == R.id.n_bill) {
            // The bell item clears the unread state before opening N_like_postes_new, leaving this
            // activity underneath.
            menu.getItem(1).setIcon(ContextCompat.getDrawable(N_Wall_new.this, R.drawable.bil1));
            Intent intent = new Intent(N_Wall_new.this, N_like_postes_new.class);
            editor.putInt(like_stat, 0);
            editor.commit();
            startActivity(intent);
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each drawer item except sign-out opens another screen on top of this one; the drawer is
        // closed afterwards in every case.
        if (id == R.id.my_wishes) {
            Intent intent = new Intent(N_Wall_new.this, N_my_wishes.class);
            startActivity(intent);


        } else if (id == R.id.profile_icon) {
            Intent intent = new Intent(N_Wall_new.this, N_profile.class);
            startActivity(intent);


        } else if (id == R.id.n_spical) {

            Intent intent = new Intent(N_Wall_new.this, N_special.class);
            startActivity(intent);


        } else if (id == R.id.background_c) {

            Intent intent = new Intent(N_Wall_new.this, N_background.class);
            startActivity(intent);


        } else if (id == R.id.feedback) {

            Intent intent = new Intent(N_Wall_new.this, N_feedback.class);
            startActivity(intent);


        } else if (id == R.id.support) {

            Intent intent = new Intent(N_Wall_new.this, N_support.class);
            startActivity(intent);

        } else if (id == R.id.action_settings) {
            // main conditional
            AlertDialog.Builder builder = new AlertDialog.Builder(N_Wall_new.this);
            // Not cancelable, so the dialog closes only through one of its two buttons.
            builder.setCancelable(false);

            builder.setMessage(R.string.are_you_sure);
            builder.setPositiveButton(
                    R.string.signout,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Signs out and leaves for the login screen.
                                auth.signOut();
                                startActivity(new Intent(N_Wall_new.this, N_login.class));
                                finish();

                            } catch (Exception e) {
                                Log.w("loggggooooo signout", e.toString());

                            }


                        }
                    });
            builder.setNegativeButton(
                    R.string.n,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });


            builder.show();

        }


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Rebuilt on every onStart and bound to the room node chosen in onCreate; onStop cleans
            // it up.
            // populateViewHolder runs each time a row is bound, and i is the row's position in the
            // adapter.
            blogAdapter = new FirebaseRecyclerAdapter<blog, blog_viewholder>(blog.class, R.layout.n_wall_c, blog_viewholder.class, mdatabase) {
                @Override
                public void onViewRecycled(blog_viewholder holder) {
                    // A recycled row stops listening until it is bound again.
                    like.removeEventListener(holder.count_listener);
                    holder.me.removeEventListener(holder.metoo_listener);
                }

                @Override
                protected void populateViewHolder(blog_viewholder viewHolder, final blog model, int i) {
                    // The row's database key at this position; it keys the Metoo entries and is
                    // passed to the single-post screen.
                    final String postkey = getRef(i).getKey();
                    final DatabaseReference post_ref = getRef(i);
                    viewHolder.setmessag(model.getMsg());
                    viewHolder.setdate(model.getDate(), model.getName());
                    viewHolder.seag();
                    viewHolder.setmetoo(postkey);
                    model.getEmail();
                    final String na = model.getName();

                    viewHolder.setImage2(model.getEmail(), getApplicationContext(), model.getZero1());
                    // Tapping the row opens N_singlepost with the post's key and fields as extras.
                    viewHolder.mview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(N_Wall_new.this, N_singlepost.class);
                            intent.putExtra("postkey", postkey);
                            intent.putExtra("gander",model.getGander());
                            intent.putExtra("name_", na.toString());
                            intent.putExtra("date_", model.getDate().toString());
                            intent.putExtra("mssage_", model.getMsg().toString());
                            intent.putExtra(email_, model.getEmail().toString());
                            startActivity(intent);
                        }
                    });
                    // The count is the number of children under Metoo/postkey, one per user who
                    // tapped the button. For example, three uid entries there show 3. A rebound row
                    // replaces the listener of the post it showed before.
                    if (viewHolder.count_listener != null) like.removeEventListener(viewHolder.count_listener);
                    // The listener watches the whole Metoo node, so a metoo change on any post
                    // re-runs this callback for every bound row, and each row picks out its own
                    // post by key.
                    viewHolder.count_listener = like.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            int like_count;

                            // A post with no Metoo entry yields an empty child and a count of 0.
                            like_count = (int) dataSnapshot.child(postkey).getChildrenCount();
                            viewHolder.count(like_count);


                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });


                    viewHolder.metoo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The flag is set before attaching, so only the first snapshot toggles
                            // this user's entry. The listener then removes itself, so the snapshot
                            // caused by this write does not toggle again.
                            meetoo_Like = true;
                            // A value listener that removes itself on its first call serves as a
                            // single read of the whole Metoo node.
                            like.addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    like.removeEventListener(this);

                                    if (meetoo_Like) {
                                        // Toggle: if this user's uid is already under the post the
                                        // entry is removed; otherwise the uid is added, mapped to
                                        // the user's email.
                                        if (dataSnapshot.child(postkey).hasChild(auth.getCurrentUser().getUid())) {
                                            like.child(postkey).child(auth.getCurrentUser().getUid()).removeValue();
                                            meetoo_Like = false;
                                        } else {

                                            like.child(postkey).child(auth.getCurrentUser().getUid()).setValue(auth.getCurrentUser().getEmail());
                                            meetoo_Like = false;


                                        }

                                        // The count shown here comes from the snapshot read before
                                        // the write; for example, removing from 3 shows 3 until
                                        // count_listener delivers 2.
                                        int like_count;

                                        like_count = (int) dataSnapshot.child(postkey).getChildrenCount();
                                        viewHolder.count(like_count);
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }


                            });

                        }

                        // Transaction on the post node: it reads the node as a blog, adds 1 to
                        // starCount when stars lacks the user's uid and subtracts 1 when it has
                        // it, then writes it back. doTransaction may run more than once if the
                        // node changes meanwhile.
                        private void updateCounter(DatabaseReference reference) {
                            post_ref.runTransaction(new Transaction.Handler() {
                                @Override
                                public Transaction.Result doTransaction(MutableData mutableData) {
                                    blog p = mutableData.getValue(blog.class);
                                    // With no data at the post yet, the transaction commits the
                                    // empty value unchanged.
                                    if (p == null) {
                                        return Transaction.success(mutableData);
                                    }

                                    if (p.stars.containsKey(auth.getCurrentUser().getUid())) {
                                        // Unstar the post
                                        p.starCount = p.starCount - 1;
                                    } else {
                                        // Star the post
                                        p.starCount = p.starCount + 1;
                                    }

                                    // Set value and report transaction success
                                    mutableData.setValue(p);
                                    return Transaction.success(mutableData);
                                }

                                @Override
                                public void onComplete(DatabaseError databaseError, boolean b,
                                                       DataSnapshot dataSnapshot) {
                                }
                            });
                        }

                    });


                }
            };
            recyclerView.setAdapter(blogAdapter);

        } catch (Exception e) {
            Log.w("loggggooooo", e.toString());
        }
    }

    /**
     * Returning false leaves submission to the SearchView's default handling.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        adapter.getFilter().filter(newText);
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Ignores the placeholder. Choosing a room saves it as "room_in" and starts a new copy of
        // this activity in place of this one.
        if (!parent.getItemAtPosition(position).toString().equals("Country List")) {
            selected = parent.getItemAtPosition(position).toString();
            editor.putString("room_in", selected);
            editor.commit();
            startActivity(getIntent());
            finish();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

        // With nothing selected the spinner is hidden again.
        spinner.setVisibility(View.GONE);

    }


    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returning false reports popup menu clicks as not handled.
        return false;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // cleanup detaches the adapter from the room node. Setting the adapter to null then
        // recycles the visible rows, which runs onViewRecycled and removes their Metoo listeners.
        blogAdapter.cleanup();
        recyclerView.setAdapter(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the root listener so spinner and bell updates stop with this instance.
        if (room_listener != null) db.removeEventListener(room_listener);
        // Copies the user's own room into room_choise_show, which onResume uses as room_name while
        // another room is viewed.
        editor.putString("room_choise_show", sharedpreferences.getString("room_choise", "مصر"));
        editor.commit();
        // The null lets the check in onResume skip a second release.
        if (mediaPlayer != null) mediaPlayer.release();

        mediaPlayer = null;

    }

    @Override
    protected void onResume() {
        super.onResume();


        // A new player is made on each resume and the previous one released, so at most one is
        // held; room change events replay this one.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(N_Wall_new.this, R.raw.thecalling);
        try {
            // menu is still null if the options menu has not been created yet; the exception is
            // caught, and onCreateOptionsMenu applies the same check later.
            if (sharedpreferences.getInt(like_stat, 1) == 1) {
                menu.getItem(1).setIcon(ContextCompat.getDrawable(N_Wall_new.this, R.drawable.bil2));

            }
        } catch (Exception e) {
            Log.w("loggggooooo onresum", e.toString());
        }

        room_name_final = sharedpreferences.getString("room_choise", "مصر");
        room_name_final2 = sharedpreferences.getString("room_in", "مصر");

        // The post button shows only in the user's own room. Example: room_choise A with room_in A
        // shows it; room_choise A with room_in B hides it.
        if (room_name_final.equals(room_name_final2)) {
            room_name = sharedpreferences.getString("room_choise", "مصر");
            fab.setVisibility(View.VISIBLE);
        } else {
            room_name = sharedpreferences.getString("room_choise_show", "");
            fab.setVisibility(View.GONE);


        }
        textView.setText(sharedpreferences.getString("room_in", "مصر").toString());

        // Background name from preferences, default "one"; a name outside one to ten leaves the
        // layout's background as it is.
        String back = sharedpreferences.getString("background", "one");
        // df is rebuilt here, before the user can tap the post button.
        df = new SimpleDateFormat("yyyy/MM/dd");

        switch (back) {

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
}
