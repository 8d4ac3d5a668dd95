/*
 * Shows a wall of wishes for one room node in Firebase Realtime Database, lets the user post at
 * most one wish per day, and toggles per-user likes on each post. onCreate reads the viewed room
 * from the "room_in" preference, fills a spinner with the database's top-level room keys, and
 * wires the post button; onStart binds a FirebaseRecyclerAdapter to that room and onStop tears it
 * down. Choosing a room, going home or picking a spinner entry rewrites preferences and restarts
 * the activity through its own intent. Changes under any room node set a preference flag, swap the
 * bell icon and play a sound. onResume allows posting only when the home room ("room_choise")
 * equals the viewed room.
 */
package mariam.wishes.Rev3;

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
import android.view.MenuInflater;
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
import mariam.wishes.Rev1.N_background;
import mariam.wishes.Rev1.N_feedback;
import mariam.wishes.Rev1.N_like_postes_new;
import mariam.wishes.Rev1.N_login;
import mariam.wishes.Rev1.N_support;
import mariam.wishes.Rev1.blog;

public class N_Wall_new extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, AdapterView.OnItemSelectedListener, SearchView.OnQueryTextListener ,PopupMenu.OnMenuItemClickListener{

    /**
     * Title text showing the name of the room being viewed, refreshed in onResume.
     */
    private TextView textView;
    /**
     * Set in onResume from "room_choise" when viewing the home room, otherwise from
     * "room_choise_show".
     */
    String room_name;
    /**
     * Home room and viewed room read in onResume; their equality decides whether the post button
     * is shown.
     */
    String room_name_final, room_name_final2;
    private ImageView new_happend ;
    private ImageView new_metoo ;
    SharedPreferences sharedpreferences ;
    RecyclerView.Adapter mVenueAdapter;
    private RecyclerView recyclerView ;
    /**
     * Local store queried for today's wishes to enforce one wish per day, and written after each
     * post.
     */
    private collection_database database ;
    /**
     * Today's date as yyyy/MM/dd; it is the key of the one-per-day check and of the local insert.
     */
    private String only_date ;
    private Date no ;
    private Cursor res_ ;
    /**
     * Built in onResume, which always runs before the user can tap the post button that formats
     * with it.
     */
    private SimpleDateFormat df ;
    private LinearLayout linearLayout_country ;
    /**
     * Room node this activity instance shows and posts into; it is fixed in onCreate, so a room
     * change needs a restart.
     */
    private DatabaseReference mdatabase ;
    private SharedPreferences.Editor editor;

    int lastFirstVisiblePosition = 0;



    private LinearLayout all;

    private String user_name ;

    /**
     * Set by a like tap and cleared by the one-shot listener once it has written, so later
     * deliveries do nothing.
     */
    private Boolean meetoo_Like = false ;
    private FirebaseAuth auth ;
    /**
     * Database root; its child listener sees every top-level node, rooms and the Metoo, Users and
     * Country nodes alike.
     */
    private DatabaseReference db  ;
    /**
     * Kept so onDestroy can detach the root listener.
     */
    private ChildEventListener room_listener ;
    private FirebaseRecyclerAdapter<blog, blog_viewholder> FBRA_ ;
    /**
     * Key of the last top-level child reported by the root listener.
     */
    private  String link = "", link2  ;
    private FloatingActionButton fab ;
    private Spinner spinner ;
    private ArrayAdapter<String> arrayAdapter ;
    /**
     * Spinner items; index 0 is the placeholder "Country List", and every later entry is a room
     * key.
     */
    private ArrayList<String> arrayList = new ArrayList<>() ;
    private ArrayAdapter<CharSequence> adapter ;
    private SearchView searchView ;
    private DatabaseReference user_image ;
    private String selected = null ;
    /**
     * Name of the shared preferences file that every key below is read from and written to.
     */
    public static final String MyPREFERENCES = "wishes" ;
    public static final String Namekey = "nameKey";
    public static final String passwordkey = "phoneKey";
    private DatabaseReference country ;
    private DatabaseReference like ;
    public static final String first_time = "first_time" ;
    private int firstseen = 0 ;
    private LinearLayoutManager l ;
    private int col ;
    /**
     * Preference flag: 1 means there is unseen room activity and the bell shows bil2; opening home
     * or the liked posts resets it to 0.
     */
    public static final String like_stat = "like_stat" ;


    public static final String email_ = "email_" ;
    public static final String room_choise = "room_choise" ;

    /**
     * Written in onDestroy from "room_choise"; onResume uses it as the room name while another
     * room is being viewed.
     */
    public static final String room_choise_show = "room_choise_show" ;

    private Set<String> set ;
    private Parcelable state ;
    /**
     * Set to 1 whenever any top-level node changes.
     */
    private int flag ;

    /**
     * Menu kept from onCreateOptionsMenu so listeners and lifecycle methods can change the bell
     * icon at item index 1.
     */
    private Menu menu ;

    /**
     * Created in onResume and released in onDestroy; onChildChanged replaces it with a fresh
     * player each time it plays.
     */
    private MediaPlayer mediaPlayer ;

    private int flag_background ;
    private DatabaseReference users ;
    private HorizontalScrollView HorizontalScrollView ;
    private Button background_choise ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n__wall_new);


        // All setup runs in one try block. Any exception, such as having no signed-in user, skips
        // the remaining steps, is logged and sends the user to the login screen.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);


            auth = FirebaseAuth.getInstance();
            fab = (FloatingActionButton) findViewById(R.id.fab);

            // Reads and edits go to the same private "wishes" file, so values committed through
            // editor are visible to later getString and getInt calls.
            sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = this.getSharedPreferences(
                    MyPREFERENCES, Context.MODE_PRIVATE).edit();
            // keepSynced keeps these nodes in the local cache, so listeners get data quickly and
            // reads work from cached state.
            users = FirebaseDatabase.getInstance().getReference().child("Users");
            users.keepSynced(true);
            db = FirebaseDatabase.getInstance().getReference();
            db.keepSynced(true);
            database = new collection_database(this);
            linearLayout_country = (LinearLayout) findViewById(R.id.linear_search);
            like = FirebaseDatabase.getInstance().getReference().child("Metoo");
            user_image = users.child(auth.getCurrentUser().getUid()).child("image");


            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);


            HorizontalScrollView = (HorizontalScrollView) findViewById(R.id.scroll_background);


            set = sharedpreferences.getStringSet("key", null);

            // The viewed room comes from "room_in"; when it is unset the default room name is
            // used, and that node becomes the source of every post shown.
            mdatabase = FirebaseDatabase.getInstance().getReference().child(sharedpreferences.getString("room_in", "مصر"));
            mdatabase.keepSynced(true);


            //for spinner


            arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayList);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


            spinner = (Spinner) findViewById(R.id.spinner2);
            spinner.setAdapter(arrayAdapter);
            spinner.setOnItemSelectedListener(this);


            // Every new wish also pushes a record here with the poster's home room and the post
            // time.
            country = FirebaseDatabase.getInstance().getReference().child("Country").child("country");
            country.keepSynced(true);
            like.keepSynced(true);
            user_image.keepSynced(true);
            // The placeholder goes in before the listener adds rooms, so it stays at index 0 and
            // onItemSelected can skip it.
            arrayList.add(0, "Country List");

            // onChildAdded fires once for each existing top-level key and again for keys added
            // later. If the root holds Metoo, Users, Country and two rooms, the spinner ends up
            // with the placeholder plus those two rooms.
            room_listener = db.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                    link = dataSnapshot.getKey().toString();
                    if (!link.equals("")) {
                        if (!link.equals("Metoo") && !link.equals("Users") && !link.equals("Country")) {
                            arrayList.add(link);
                            arrayAdapter.notifyDataSetChanged();
                        }
                    }

                }


                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                    link = dataSnapshot.getKey().toString();
                    flag = 1;

                    if (!link.equals("")) {
                        // The stored set is copied into a new HashSet before it is changed,
                        // because the Set returned by getStringSet must not be modified in place.
                        Set<String> tags2 = new HashSet<>(sharedpreferences.getStringSet("fire_base", new HashSet<String>()));

                        if (link.equals("Metoo")) {

                            tags2.add("metoo");
                            editor.putStringSet("fire_base", tags2);
                            editor.commit();

                        } else if (link.equals("Users")) {
                            tags2.add("user");
                            editor.putStringSet("fire_base", tags2);
                            editor.commit();

                        } else if (!link.equals("Country")) {

                            // Room change: the room key is recorded, the unseen flag is set to 1,
                            // the bell icon changes and the notification sound plays.
                            tags2.add(link);

                            editor.putInt(like_stat, 1);
                            editor.commit();

                            menu.getItem(1).setIcon(ContextCompat.getDrawable(N_Wall_new.this, R.drawable.bil2));

                            // The old player is released before a new one is created, so each
                            // change holds only one player.
                            mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(N_Wall_new.this, R.raw.thecalling);
                            mediaPlayer.start(); // no need to call prepare(); create() does that for you


                            editor.putStringSet("fire_base", tags2);
                            editor.commit();
                        }
                    }

                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {

                    // Removes the room name equal to the deleted key, which keeps the spinner in
                    // step with the database.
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


            textView = (TextView) findViewById(R.id.N_c);
            recyclerView = (RecyclerView) findViewById(R.id.wish_list);

            l = new LinearLayoutManager(this);
            // Push keys sort by time, so stacking from the end places the newest post at the
            // bottom of the visible list.
            l.setStackFromEnd(true);
            recyclerView.setLayoutManager(l);

            all = (LinearLayout) findViewById(R.id.n_wall_layout);


            col = 1;
            // Stores the value 1 under "colo" each time the screen is created.
            editor.putInt("colo", col);
            editor.commit();


            // Poster name stored with each wish; "Guest" is used when no name has been saved.
            user_name = sharedpreferences.getString(Namekey, "Guest");


            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    try {

                        // One wish per day: if the local store already has a row for today's date,
                        // a snackbar replaces the input dialog.
                        no = new Date();
                        only_date = df.format(no).toString();


                        res_ = database.getwishes(only_date);
                        if (res_.getCount() == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(N_Wall_new.this);
                            builder.setCancelable(true);
                            final EditText input = new EditText(N_Wall_new.this);
                            builder.setView(input);
                            builder.setMessage(R.string.Enter);
                            builder.setPositiveButton(R.string.y, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    try {

                                        // Wishes shorter than three characters are refused; "hi"
                                        // has length 2 and only shows the snackbar, with no write.
                                        if (input.getEditableText().toString().length() < 3) {
                                            Snackbar.make(view, "You Must Enter A Wish First", Snackbar.LENGTH_LONG)
                                                    .setAction("Action", null).show();

                                        } else if (input.getEditableText().toString().length() < 2) {
                                            Snackbar.make(view, "Mini Character is 3 Character ", Snackbar.LENGTH_LONG)
                                                    .setAction("Action", null).show();

                                        } else {


                                            Date c = new Date();
                                            // Display date saved with the post, in the form
                                            // year/month/day followed by a 12-hour time and AM/PM
                                            // marker.
                                            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd   h:mm a ");
                                            String formattedDate = df.format(c).toString();


                                            // push() creates a unique, time-ordered key under the
                                            // room, and each field is written as a separate child
                                            // value.
                                            DatabaseReference newPost = mdatabase.push();
                                            newPost.child("email").setValue(auth.getCurrentUser().getEmail());
                                            newPost.child("name").setValue(user_name);
                                            newPost.child("msg").setValue(input.getEditableText().toString());
                                            newPost.child("date").setValue(formattedDate);
                                            // zero1 starts empty and is later passed to setImage2
                                            // when the row is shown.
                                            newPost.child("zero1").setValue("");
                                            newPost.child("zero2").setValue("");
                                            // Stores the saved "gander" preference as the post
                                            // type, "male" when unset.
                                            newPost.child("type").setValue(sharedpreferences.getString("gander", "male"));


                                            // The local row is keyed by only_date, so a second tap
                                            // on the same day finds it and is refused.
                                            database.insert(formattedDate, input.getEditableText().toString(),
                                                    user_name, only_date);


                                            // The country record uses a 24-hour time. The post
                                            // button shows only when the home room equals the
                                            // viewed room, so the home room written here names the
                                            // room the wish went to.
                                            Calendar calendar = Calendar.getInstance();
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
                                            String currentDateandTime = sdf.format(calendar.getTime());

                                            DatabaseReference newPost_country = country.push();
                                            newPost_country.child("country").setValue(sharedpreferences.getString("room_choise", "مصر"));
                                            newPost_country.child("date_post").setValue(currentDateandTime);
                                        }

                                    } catch (Exception e) {
                                        Log.w(" loggggo", e.toString());
                                    }

                                }
                            });
                            builder.setNegativeButton(R.string.n, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            builder.show();
                        } else {
                            Snackbar.make(view, "You Have Only One Wish Per day", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }


                        // The cursor is closed after either branch; its count has already been
                        // read.
                        res_.close();

                    } catch (Exception e) {
                        Log.w("loggggoo", e.toString());
                    }
                }
            });

        }catch (Exception e){
            Log.w("loggggooo",e.toString());
            startActivity(new Intent(N_Wall_new.this, N_login.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);


        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // Item index 1 of menu_first is the bell; the code switches it between bil2 for unseen
        // activity and bil1 once seen.
        inflater.inflate(R.menu.menu_first, menu);
        this.menu = menu;
        // onResume may have run before the menu existed.
        if(sharedpreferences.getInt(like_stat,1)==1){
            menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.bil2));
        }


        return true;


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        // The country item reveals the spinner and opens its drop-down at once.
        if (id == R.id.country_) {
            spinner.setVisibility(View.VISIBLE);
            spinner.performClick();
            return true;
        }else if(id == R.id.n_home){
            // Home sets the viewed room back to the home room, clears the unseen flag, then
            // restarts this screen so onCreate binds the home node.
            editor.putString("room_in", sharedpreferences.getString("room_choise", "world"));
            editor.putInt(like_stat, 0);
            editor.commit();
            menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.bil1));
            finish();
            startActivity(getIntent());
            return true ;
        }
        else if (id == R.id.n_bill) {
            // The bell clears the unseen flag and resets its icon before opening the liked-posts
            // screen.
            menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.bil1));
            Intent intent = new Intent(N_Wall_new.this, N_like_postes_new.class);
            editor.putInt(like_stat, 0);
            editor.commit();
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Each drawer item opens its screen; settings asks before signing out. The drawer is
        // closed after any choice.
        int id = item.getItemId();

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

        }else if (id == R.id.feedback) {
            Intent intent = new Intent(N_Wall_new.this, N_feedback.class);
            startActivity(intent);

        } else if (id == R.id.support) {
            Intent intent = new Intent(N_Wall_new.this, N_support.class);
            startActivity(intent);
        }

        else if (id == R.id.action_settings) {
            AlertDialog.Builder builder = new AlertDialog.Builder(N_Wall_new.this);
            // The sign-out dialog cannot be dismissed by tapping outside; the user must pick an
            // answer.
            builder.setCancelable(false);
            builder.setMessage(R.string.are_you_sure);
            builder.setPositiveButton(R.string.signout, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {

                    try {
                        // Sign-out ends the Firebase session and leaves for the login screen.
                        auth.signOut();
                        startActivity(new Intent(N_Wall_new.this, N_login.class));
                        finish();

                    } catch (Exception e) {
                        Log.w("loggggooooo signout", e.toString());
                    }
                }
            });
            builder.setNegativeButton(R.string.n, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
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


            // The adapter reads each child of mdatabase into a blog object and binds it to an
            // n_wall_c_2 row through blog_viewholder.
            FBRA_ = new FirebaseRecyclerAdapter<blog, blog_viewholder>(
                    blog.class, R.layout.n_wall_c_2, blog_viewholder.class, mdatabase) {



                @Override
                public void onViewRecycled(blog_viewholder holder) {
                    // A recycled row stops listening until it is bound again.
                    like.removeEventListener(holder.count_listener);
                    holder.me.removeEventListener(holder.metoo_listener);
                }

                @Override
                protected void populateViewHolder(final blog_viewholder viewHolder, final blog model, final int position) {

                    // The post's push key links the row to its likes under Metoo/<postkey> and is
                    // passed to the single-post screen.
                    final String postkey = getRef(position).getKey();
                    final DatabaseReference post_ref = getRef(position);

                    viewHolder.setmessag(model.getMsg());
                    viewHolder.setdate(model.getDate(), model.getName());
                    viewHolder.seag();
                    viewHolder.setmetoo(postkey);


                    final String na = model.getName();

                    viewHolder.setImage2(model.getEmail(), getApplicationContext(), model.getZero1());
                    viewHolder.setfell(model.getFell());


                    viewHolder.mview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a row opens the single post, with the post key and the
                            // fields needed to show it passed as extras.
                            Intent intent = new Intent(N_Wall_new.this, N_singlepost.class);
                            intent.putExtra("postkey", postkey);
                            intent.putExtra("gander", model.getGander());
                            intent.putExtra("name_", na.toString());
                            intent.putExtra("date_", model.getDate().toString());
                            intent.putExtra("mssage_", model.getMsg().toString());
                            intent.putExtra("email_", model.getEmail().toString());
                            startActivity(intent);
                        }
                    });


                    // The like count is the number of children under Metoo/<postkey>, one per user
                    // uid. It is refreshed whenever anything under Metoo changes. A rebound row
                    // drops the listener of the post it showed before.
                    if (viewHolder.count_listener != null) like.removeEventListener(viewHolder.count_listener);
                    viewHolder.count_listener = like.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // Example: if Metoo/<postkey> holds three uid children, the row shows
                            // 3.
                            int like_count = (int) (dataSnapshot.child(postkey).getChildrenCount());

                            viewHolder.count(like_count);

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });


                    viewHolder.metoo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // This listener acts only on its first delivery after the tap and
                            // removes itself then, so the listener's own write does not flip the
                            // like back.
                            meetoo_Like = true;
                            // On the first delivery the current snapshot decides the toggle. If
                            // the user's uid is under the post it is removed, otherwise it is
                            // added with the user's email as its value.
                            like.addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    like.removeEventListener(this);

                                    if (meetoo_Like) {

                                        if (dataSnapshot.child(postkey).hasChild(auth.getCurrentUser().getUid())) {

                                            like.child(postkey).child(auth.getCurrentUser().getUid()).removeValue();
                                            meetoo_Like = false;

                                        } else {

                                            like.child(postkey).child(auth.getCurrentUser().getUid()).setValue(auth.getCurrentUser().getEmail());


                                            meetoo_Like = false;
                                        }


                                        // This count comes from the snapshot taken before the
                                        // write. With 2 likes, a new like still shows 2 here, and
                                        // count_listener then updates the row to 3.
                                        int like_count = (int) (dataSnapshot.child(postkey).getChildrenCount());


                                        viewHolder.count(like_count);

                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }


                            });


                        }
                        private void updateCounter(DatabaseReference postRef) {

                            // runTransaction reruns doTransaction if the post changes
                            // concurrently, so the star count moves by exactly one per run; a post
                            // that reads as null is returned unchanged.
                            post_ref.runTransaction(new Transaction.Handler() {
                                @Override
                                public Transaction.Result doTransaction(MutableData mutableData) {
                                    blog p = mutableData.getValue(blog.class);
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
            // The adapter is rebuilt on every onStart, always against the mdatabase node chosen in
            // onCreate; onStop cleans it up.
            recyclerView.setAdapter(FBRA_);


        } catch (Exception e) {
            Log.w("loggggooooo", e.toString());
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // The placeholder entry does nothing, so opening the spinner on it does not restart the
        // screen.
        if (adapterView.getItemAtPosition(i).toString().equals("Country List")) {
        } else {
            selected = adapterView.getItemAtPosition(i).toString();

            // Picking a room only rewrites "room_in". startActivity(getIntent()) then opens a new
            // copy of this screen on that node in place of this one.
            editor.putString("room_in", selected);
            editor.commit();
            startActivity(getIntent());
            finish();
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // When nothing is selected the spinner is hidden again.
        spinner.setVisibility(View.GONE);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // cleanup removes the adapter's Firebase listeners; onStart builds a new adapter, so none
        // survive between start and stop.
        FBRA_.cleanup();
        recyclerView.setAdapter(null);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The root listener is removed, the home room is copied to "room_choise_show" for the next
        // onResume, and the player is released.
        if (room_listener != null) db.removeEventListener(room_listener);
        editor.putString("room_choise_show", sharedpreferences.getString("room_choise", "مصر"));
        editor.commit();
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // A fresh player is created on every resume, released first if one exists, so
        // onChildChanged always has one ready to release and replace.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(N_Wall_new.this, R.raw.thecalling);

        try {
            // menu is null on the first resume, so the exception is logged and onCreateOptionsMenu
            // applies the icon later.
            if(sharedpreferences.getInt(like_stat,1)==1){

                menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.bil2));
            }

        }catch (Exception e){
            Log.w("loggggooooo onresum",e.toString());
        }




        room_name_final = sharedpreferences.getString("room_choise", "مصر");
        room_name_final2 = sharedpreferences.getString("room_in", "مصر");
        // Example: with "room_choise" A and "room_in" B, the post button is hidden and room_name
        // comes from "room_choise_show"; with both A it is shown.
        if (room_name_final.equals(room_name_final2)) {


            room_name = sharedpreferences.getString("room_choise", "مصر");
            fab.setVisibility(View.VISIBLE);

        } else {

            room_name = sharedpreferences.getString("room_choise_show", "");
            fab.setVisibility(View.GONE);

        }


        // The title always shows the viewed room, not the home room.
        textView.setText(sharedpreferences.getString("room_in", "مصر").toString());



        // Background names "one" to "ten" map to drawables; any other value leaves the layout's
        // background unchanged.
        String back_color = sharedpreferences.getString("background", "one");
        // df is set here before any post-button tap needs it.
        df = new SimpleDateFormat("yyyy/MM/dd");

        switch (back_color) {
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
            case"ten":
                all.setBackgroundResource(R.drawable.ten);
                break;

        }
    }


    /**
     * Returning false lets the SearchView perform its default action on submit.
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
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false reports the popup item as not handled here.
        return false;
    }
}
