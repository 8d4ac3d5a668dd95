/*
 * Shows a wall of wish posts read from the Realtime Database node named by the "room_in"
 * preference, lets the user add one wish per day to that node and like or unlike posts under the
 * Metoo node. onCreate builds the database references, a root-level change listener and the
 * add-wish button. onStart builds the list adapter and onStop tears it down, and onResume
 * reapplies preference-driven state: the likes icon, button visibility, room label, background and
 * the date format. The "wishes" SharedPreferences file is the shared state. Switching rooms writes
 * "room_in" and starts a fresh copy of the screen, because the room reference is only read in
 * onCreate.
 */
package mariam.wishes.old;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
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
import android.text.TextUtils;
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
import android.widget.Toast;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import mariam.wishes.R;
import mariam.wishes.Rev1.N_background;
import mariam.wishes.Rev1.N_feedback;
import mariam.wishes.Rev1.N_like_postes_new;
import mariam.wishes.Rev1.N_login;
import mariam.wishes.Rev1.N_my_wishes;
import mariam.wishes.Rev1.N_profile;
import mariam.wishes.Rev1.N_singlepost;
import mariam.wishes.Rev1.N_special;
import mariam.wishes.Rev1.blog;
import mariam.wishes.Rev1.collection_database;

/**
 * Implements the drawer, spinner, search and popup listener interfaces itself, so each of those
 * callbacks is a method of this class.
 */
public class N_wall extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, AdapterView.OnItemSelectedListener, SearchView.OnQueryTextListener, PopupMenu.OnMenuItemClickListener {
    RecyclerView.Adapter mVenueAdapter;
    int lastFirstVisiblePosition = 0;
    /**
     * Name of the SharedPreferences file that every read and write in this class goes through.
     */
    public static final String MyPREFERENCES = "wishes";
    public static final String Namekey = "nameKey";
    public static final String email_ = "email_";
    /**
     * Key of the stored copy of the user's own room, written in onDestroy and read in onResume
     * while another room is shown.
     */
    public static final String room_choise_show = "room_choise_show";
    /**
     * Key of the user's own room, the only room where the add-wish button is shown; compare with
     * "room_in", the room being viewed.
     */
    public static final String room_choise = "room_choise";
    public static final String passwordkey = "phoneKey";
    public static final String first_time = "first_time";
    /**
     * mdatabase is the viewed room's node, users is Users, country is Country, db is the database
     * root, like is Metoo, and user_image is the current user's image entry under Users.
     */
    private DatabaseReference mdatabase, users, country, db, like, user_image;
    private ChildEventListener room_listener;
    private FirebaseRecyclerAdapter<blog, blog_viewholder> md;
    private FloatingActionButton fab;
    private SimpleDateFormat df;
    private Set<String> set;
    private SharedPreferences.Editor editor;
    private ArrayAdapter<CharSequence> adapter;
    private Spinner spinner;
    /**
     * One flag shared by every card's like button: a tap sets it and the first data callback after
     * the tap clears it.
     */
    private Boolean meetoo_Like = false;
    private String selected = null;
    private int col, firstseen = 0;
    private FirebaseAuth auth;
    SharedPreferences sharedpreferences;
    private ImageView new_metoo, new_happend;
    private LinearLayoutManager l;
    /**
     * link holds the key of the last root child that changed; only_date is today's date as
     * year/month/day, used to look up wishes in the local database.
     */
    private String user_name, link = "", only_date;
    private TextView textView;
    private Menu menu;
    private int flag;
    /**
     * Filled in onResume from the user's own room and the viewed room, which decide whether the
     * add-wish button shows.
     */
    String room_name_final , room_name_final2 , room_name ;

    private Parcelable state;
    private LinearLayout linearLayout_country;
    private RecyclerView recyclerView;
    private LinearLayout all;
    private HorizontalScrollView HorizontalScrollView;
    private Button background_choise;
    private int flag_background;
    private SearchView searchView;
    private collection_database database;
    /**
     * The date and cursor used by the add-wish button's daily-limit check.
     */
    private Date no;
    private Cursor res_;
    private String link2;

    /**
     * Sets up references, the drawer, the country spinner, the list layout and the add-wish
     * button. The list itself is attached in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_wall);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar();
        auth = FirebaseAuth.getInstance();
        fab = findViewById(R.id.fab);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        // Reads and edits go to the same file; each commit() writes synchronously before
        // returning.
        editor = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).edit();
        users = FirebaseDatabase.getInstance().getReference().child("Users");
        // keepSynced(true) keeps this node's local cache current even while no listener is
        // attached.
        users.keepSynced(true);
        db = FirebaseDatabase.getInstance().getReference();
        db.keepSynced(true);
        database =new collection_database(this);
        linearLayout_country = findViewById(R.id.linear_search);
        like = FirebaseDatabase.getInstance().getReference().child("Metoo");
        // Needs a signed-in user here, because getCurrentUser() is dereferenced directly.
        user_image = users.child(auth.getCurrentUser().getUid()).child("image");
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        HorizontalScrollView = (HorizontalScrollView) findViewById(R.id.scroll_background);
        // Read once from the "key" entry; it stays null when that entry was never written.
        set = sharedpreferences.getStringSet("key", null);
        // Every post query and every new wish in this screen uses this room node. When "room_in"
        // is missing, the default room name is used.
        mdatabase = FirebaseDatabase.getInstance().getReference().child(sharedpreferences.getString("room_in", "مصر"));
        mdatabase.keepSynced(true);
        country = FirebaseDatabase.getInstance().getReference().child("Country");
        country.keepSynced(true);
        like.keepSynced(true);
        user_image.keepSynced(true);
        // Any change under a top-level node marks the likes icon as new and records which node changed
        room_listener = db.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                link = dataSnapshot.getKey().toString();
                flag = 1;
                editor.putInt("like_stat", 1);
                editor.commit();
                menu.getItem(1).setIcon(ContextCompat.getDrawable(N_wall.this, R.drawable.bil2));
                if (!link.equals("")) {
                    // getStringSet's result must not be modified in place, so the stored set is
                    // copied before adding. Because it is a set, repeated changes under the same
                    // node add nothing new.
                    Set<String> email = new HashSet<>(sharedpreferences.getStringSet("fire_base", new HashSet<String>()));
                    // Metoo is recorded as "metoo" and Users as "user"; any other top-level key,
                    // such as a room name, is recorded as it is.
                    if (link.equals("Metoo")) {
                        email.add("metoo");
                        editor.putStringSet("fire_base", email);
                        editor.commit();

                    } else if (link.equals("Users")) {
                        email.add("user");
                        editor.putStringSet("fire_base", email);
                        editor.commit();
                    } else {

                        email.add(link);
                        editor.putStringSet("fire_base", email);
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
        spinner = findViewById(R.id.spinner2);
        // Spinner entries come from the type_list array; onItemSelected treats each entry except
        // "Country List" as a room to open.
        adapter = ArrayAdapter.createFromResource(this, R.array.type_list, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
        textView = (TextView) findViewById(R.id.N_c);
        recyclerView = findViewById(R.id.wish_list);
        l = new LinearLayoutManager(this);
        // The layout fills from the end, so the list opens at its last items. Push keys sort by
        // creation time, so those are the most recently added posts.
        l.setStackFromEnd(true);
        recyclerView.setLayoutManager(l);
        all = (LinearLayout) findViewById(R.id.n_wall_layout);
        col = 1;
        // Writes 1 under "colo" each time the screen is created.
        editor.putInt("colo", col);
        editor.commit();
        // Posts are signed with the stored name, or "Guest" when none is stored.
        user_name = sharedpreferences.getString(Namekey, "Guest");
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Limits the user to one wish per day. The local database is asked for rows stored
                // under today's date, and the dialog only opens when there are none.
                try {
                    no = new Date();
                        only_date = df.format(no).toString();
                        // df is only created in onResume, which always runs before the button can
                        // be tapped.
                        res_=  database.getwishes(only_date);
                         if (res_.getCount()==0)
                         {

                    AlertDialog.Builder builder = new AlertDialog.Builder(N_wall.this);
                    builder.setCancelable(true);
                    final EditText input = new EditText(N_wall.this);
                    builder.setView(input);
                    builder.setMessage(R.string.Enter);
                    builder.setPositiveButton(R.string.y, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                              // Texts shorter than three characters, including empty ones, are
                              // refused. For example "hi" (2) shows the message, while "hey" (3)
                              // is posted.
                              if (input.getEditableText().toString().length() < 3) {
                                Snackbar.make(view, "You Must Enter A Wish First", Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show();
                                }
                                else if (input.getEditableText().toString().length() < 2) {
                                Snackbar.make(view, "Mini Character is 3 Character ", Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show();
                                }
                                else {
                                Date no2 = new Date();
                                // Pattern: year/month/day, three spaces, 12-hour time with an
                                // AM/PM marker, then a trailing space.
                                String full_date = new SimpleDateFormat("yyyy/MM/dd   h:mm a ").format(no2).toString();
                                // push() creates a child with a unique, time-ordered key. Each
                                // field below is then written as its own setValue call.
                                DatabaseReference wish = mdatabase.push();
                                wish.child("email").setValue(auth.getCurrentUser().getEmail());
                                wish.child("name").setValue(user_name);
                                wish.child("msg").setValue(input.getEditableText().toString());
                                wish.child("date").setValue(full_date);
                                // zero1 is read back by setImage2 as the fallback image url; an
                                // empty value there selects the default picture.
                                wish.child("zero1").setValue("");
                                wish.child("zero2").setValue("");
                                // Stores the saved gender preference as the post type, "male" when
                                // none is saved.
                                wish.child("type").setValue(sharedpreferences.getString("gender", "male"));
                                    // The local row is keyed by today's date only, so the next tap
                                    // on the button today finds it and refuses a second wish.
                                    database.insert(full_date,input.getEditableText().toString(),user_name,only_date);
                                // Appends the user's own room under Country/country, one entry per
                                // posted wish.
                                country.child("country").push().setValue(sharedpreferences.getString(room_choise, "مصر"));

                                }
                            } catch (Exception ex) {
                                // Any failure while posting is shown to the user as a toast with
                                // the exception text.
                                Toast.makeText(N_wall.this, ex.toString(), Toast.LENGTH_LONG).show();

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
                }else
                             {
                                 Snackbar.make(view, "You Have Only One Wish Per day", Snackbar.LENGTH_LONG)
                                         .setAction("Action", null).show();
                             }
                    // The cursor is closed in both branches, after the count has been read.
                    res_.close();
                }catch (Exception e){}
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_first, menu);

        // Kept so the likes icon can be swapped from the database listener and from onResume,
        // which may have run before the menu existed.
        this.menu = menu;
        if (sharedpreferences.getInt("like_stat", 0) != 0) {
            // Item index 1 is the likes entry; bil2 is the icon shown while new activity is
            // unread.
            menu.getItem(1).setIcon(ContextCompat.getDrawable(N_wall.this, R.drawable.bil2));
        }
        return true;
    }

    /**
     * Handles the toolbar menu. Most entries open another screen. The home entry switches the
     * viewed room and restarts, and the likes entry also clears the unread mark.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            AlertDialog.Builder builder = new AlertDialog.Builder(N_wall.this);
            // Not cancelable, so the user must pick sign out or no.
            builder.setCancelable(false);
            builder.setMessage(R.string.are_you_sure);
            builder.setPositiveButton(R.string.signout, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        // Signs out and opens login, then finishes this screen so Back does not
                        // return to a signed-out wall.
                        auth.signOut();
                        final Intent intent = new Intent(N_wall.this, N_login.class);
                        startActivity(intent);
                        editor.commit();
                        finish();

                    } catch (Exception ex) {
                        Toast.makeText(N_wall.this, ex.toString(), Toast.LENGTH_LONG).show();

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
        } else if (id == R.id.profile_icon) {
            startActivity((new Intent(N_wall.this, N_profile.class)));
            return true;
        } else if (id == R.id.country_) {
            // Shows the room spinner and opens its dropdown at once; the choice arrives in
            // onItemSelected.
            spinner.setVisibility(View.VISIBLE);
            spinner.performClick();
            return true;
        } else if (id == R.id.n_home) {
            // Sets the viewed room back to the user's own room ("world" if none is stored), then
            // restarts, because mdatabase is only read in onCreate.
            editor.putString("room_in",  sharedpreferences.getString(room_choise,
                    "world"));
            editor.commit();
            finish();
            startActivity(getIntent());
            return true;
        } else if (id == R.id.my_wishes) {
            startActivity((new Intent(N_wall.this, N_my_wishes.class)));
            return true;
        } else if (id == R.id.feedback) {
            startActivity(new Intent(N_wall.this, N_feedback.class));
            return true;
        } else if (id == R.id.n_spical) {
            startActivity((new Intent(N_wall.this, N_special.class)));
            return true;
        } else if (id == R.id.n_bill) {
            Intent intent = new Intent(N_wall.this, N_like_postes_new.class);
            // Clears the unread mark so the next onResume shows the plain likes icon.
            editor.putInt("like_stat", 0);
            editor.commit();
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Built in onStart against the current room node; each row uses the n_wall_c layout
            // and maps its data to blog. onStop cleans it up.
            md = new FirebaseRecyclerAdapter<blog, blog_viewholder>(blog.class, R.layout.n_wall_c, blog_viewholder.class, mdatabase) {
                @Override
                public void onViewRecycled(blog_viewholder holder) {
                    // A recycled row stops listening until it is bound again.
                    like.removeEventListener(holder.count_listener);
                    holder.me.removeEventListener(holder.metoo_listener);
                }

                @Override
                protected void populateViewHolder(final blog_viewholder viewHolder, final blog model, int position) {
                    // The post's push key, shared by its likes under Metoo/<postkey> and by the
                    // detail screen.
                    final String postkey = getRef(position).getKey();
                    final DatabaseReference post_ref = getRef(position);
                    viewHolder.setmessag(model.getMsg());
                    viewHolder.setdate(model.getDate(), model.getName());
                    // seag must run before setmetoo and before the click listener below, because
                    // it is what finds the like button.
                    viewHolder.seag();
                    viewHolder.setmetoo(postkey);
                    model.getEmail();
                    final String na = model.getName();
                    // Loads the poster's picture by email, with zero1 as the fallback url.
                    viewHolder.setImage2(model.getEmail(), getApplicationContext(), model.getZero1());

                    viewHolder.mview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the detail screen and passes the post key and the card's
                            // fields as string extras.
                            Intent intent = new Intent(N_wall.this, N_singlepost.class);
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
                    // who liked the post. A rebound card replaces the listener of its previous post.
                    if (viewHolder.count_listener != null) like.removeEventListener(viewHolder.count_listener);
                    // The listener watches the whole Metoo node and counts only this post's
                    // children. For example, three uid entries under Metoo/<postkey> show "3", and
                    // none shows an empty label.
                    viewHolder.count_listener = like.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            viewHolder.count((int) dataSnapshot.child(postkey).getChildrenCount());
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                    viewHolder.metoo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The listener added here fires at once with the current Metoo data.
                            // meetoo_Like lets only the first callback after a tap toggle the
                            // like; that callback clears it and removes the listener, so the
                            // write it makes itself changes nothing.
                            meetoo_Like = true;
                            like.addValueEventListener(new ValueEventListener() {

                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    like.removeEventListener(this);
                                    if (meetoo_Like == true) {
                                        // A uid already under this post means the tap unlikes, so
                                        // that entry is removed. Otherwise the uid is added with
                                        // the user's email as its value.
                                        if (dataSnapshot.child(postkey).hasChild(auth.getCurrentUser().getUid())) {
                                            like.child(postkey).child(auth.getCurrentUser().getUid()).removeValue();
                                            meetoo_Like = false;

                                        } else {
                                            like.child(postkey).child(auth.getCurrentUser().getUid()).setValue(auth.getCurrentUser().getEmail());
                                            meetoo_Like = false;

                                        }

                                        // This count comes from the snapshot read before the write
                                        // above. For example, 2 likes plus this tap shows 2 here,
                                        // then count_listener shows 3 once the write arrives.
                                        viewHolder.count((int) dataSnapshot.child(postkey).getChildrenCount());

                                    }


                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {


                                }
                            });
                        }

                        // A transaction on the post itself: the post is read as blog, and
                        // starCount goes down by one if the user's uid is in stars, up by one if
                        // not. The stars map is left as it was.
                        private void updateCounter(DatabaseReference databaseReference) {
                            post_ref.runTransaction(new Transaction.Handler() {
                                @Override
                                public Transaction.Result doTransaction(MutableData mutableData) {
                                    blog i = mutableData.getValue(blog.class);
                                    // Firebase may first run the transaction with no cached value;
                                    // committing the empty data lets it retry with the server's
                                    // value.
                                    if (i == null) {
                                        return Transaction.success(mutableData);

                                    }

                                    if (i.stars.containsKey(auth.getCurrentUser().getUid())) {
                                        // Unstar the post
                                        i.starCount = i.starCount - 1;
                                    } else {
                                        // Star the post
                                        i.starCount = i.starCount + 1;
                                    }

                                    // Set value and report transaction success
                                    mutableData.setValue(i);
                                    return Transaction.success(mutableData);
                                }

                                @Override
                                public void onComplete(DatabaseError databaseError, boolean b,
                                                       DataSnapshot dataSnapshot) {
                                    // Transaction completed
                                }
                            });
                        }
                    });
                }
            };

            // A new adapter is attached on every start, to match the cleanup in onStop.
            recyclerView.setAdapter(md);
        } catch (Exception ex) {

        }
    }


    /**
     * Drawer items close, display and about_prog return before the drawer is closed.
     * action_settings does nothing, and any other item just closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        } else if (id == R.id.close) {
            finish();
            return true;
        }
        else if (id == R.id.display) {
            startActivity(new Intent(N_wall.this, N_special.class));
            return true;
        } else if (id == R.id.about_prog) {
            startActivity(new Intent(N_wall.this, N_like_postes_new.class));
            return true;
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // The "Country List" entry is ignored; any other entry becomes the viewed room.
        if (!adapterView.getItemAtPosition(i).toString().equals("Country List")) {
            selected = adapterView.getItemAtPosition(i).toString();
            editor.putString("room_in", selected);
            editor.commit();
            // Starts a fresh copy of this screen that reads the new "room_in", in place of this one.
            startActivity(getIntent());
            finish();

        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Hides the spinner again when nothing is chosen.
        spinner.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only leaves the screen when the drawer is already
        // closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // cleanup() removes the adapter's database listeners. The list is then detached, so no
        // stale adapter stays bound until onStart makes a new one.
        md.cleanup();
        recyclerView.setAdapter(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the root-level change listener that marks the likes icon.
        db.removeEventListener(room_listener);


        // Saves the user's own room under "room_choise_show" for onResume to read while another
        // room is shown.
        editor.putString("room_choise_show",sharedpreferences.getString(room_choise, "مصر"));
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The menu may not exist yet on the first resume. The try absorbs that case, and
            // onCreateOptionsMenu sets the icon itself.
            if (sharedpreferences.getInt("like_stat", 0) == 0) {
                menu.getItem(1).setIcon(ContextCompat.getDrawable(N_wall.this, R.drawable.bil1));
            } else {
                menu.getItem(1).setIcon(ContextCompat.getDrawable(N_wall.this, R.drawable.bil2));
            }
        } catch (Exception ex) {

        }
        room_name_final=sharedpreferences.getString(room_choise, "مصر");
        room_name_final2=sharedpreferences.getString("room_in", "مصر");
        // Wishes can only be added while viewing the user's own room. For example, with own room
        // "A" and viewed room "B" the button is hidden.
        if(room_name_final.equals(room_name_final2))
        {
            room_name=sharedpreferences.getString(room_choise, "مصر");
            fab.setVisibility(View.VISIBLE);
            }else
        {
            room_name=sharedpreferences.getString(room_choise_show, "");
            fab.setVisibility(View.GONE);
           }
        // The label always names the viewed room.
        textView.setText(sharedpreferences.getString("room_in", "مصر").toString());

        String background = sharedpreferences.getString("background","one");
        // The stored background is one of "one" to "ten", with "one" when unset. Any other value
        // leaves the layout's current background.
        switch (background)
        {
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
        // Created here rather than in onCreate; the add-wish button depends on it.
        df = new SimpleDateFormat("yyyy/MM/dd");


    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Narrows the spinner's entries to those matching the typed text. Returning false leaves
        // the SearchView's default handling in place.
        adapter.getFilter().filter(newText);
        return false;
    }

    /**
     * Holds one post card's views and its two Metoo listeners. The name and wish text views are
     * found in the constructor; the other views are found when their setter runs.
     */
    public static class blog_viewholder extends RecyclerView.ViewHolder {
        String messa = "";
        View mview;
        DatabaseReference me;
        FirebaseAuth meauth;
        FirebaseStorage st;
        ImageView imageView;
        TextView wish;
        TextView d;
        TextView c;
        Button metoo;
        // The listeners for the post this card shows now; a rebound card replaces them.
        ValueEventListener metoo_listener, count_listener;
        String image_of;

        public blog_viewholder(final View itemView) {
            super(itemView);
            mview = itemView;
            meauth = FirebaseAuth.getInstance();
            meauth.getCurrentUser();
            // Every holder gets its own reference to Metoo, used for the liked-state listener.
            me = FirebaseDatabase.getInstance().getReference().child("Metoo");
            me.keepSynced(true);
            st = FirebaseStorage.getInstance();
            d = (TextView) itemView.findViewById(R.id.user_name_);
            wish=(TextView) itemView.findViewById(R.id.user_wish);

        }

        public void setdate(String date, String name) {
            // Shows the name on the first line and the date on the second.
            d.setText(name + "\n" + date);
        }

        public void setmessag(String msg) {
            messa = msg;
            wish.setText(msg);
        }

        public void seag() {
            metoo = (Button) itemView.findViewById(R.id.metoo_);
        }

        public void count(int like_count) {
            c = (TextView) itemView.findViewById(R.id.metoo_count);
            // A zero count shows an empty label instead of "0".
            if (like_count != 0) {
                c.setText(like_count + "");
            } else {
                c.setText("");
            }
        }

        public void setImage2(String email_2, final Context c, final String url) {
            imageView = (ImageView) itemView.findViewById(R.id.user_image);
            // A late answer for a post this row no longer shows is dropped.
            image_of = email_2;
            // The picture is looked up in Storage under <email>/<email>; getDownloadUrl answers
            // asynchronously.
            String s2 = "gs://your-project-id.appspot.com/" + email_2 + "/" + email_2;

            final StorageReference storageRef = st.getReferenceFromUrl(s2);

            storageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    if (!TextUtils.equals(email_2, image_of)) return;

                    // Loads the picture with rounded corners of radius 20 and margin 6. profile1
                    // is shown while loading and on error.
                    Picasso.with(c)
                            .load(uri)
                            .placeholder(R.drawable.profile1)
                            .error(R.drawable.profile1)
                            .transform(new RoundedCornersTransformation(20, 6)).into(imageView);


                }
            }).addOnFailureListener(new OnFailureListener() {

                @Override
                public void onFailure(@NonNull Exception exception) {
                    if (!TextUtils.equals(email_2, image_of)) return;
                    // No stored photo: fall back to the post's image url, or the default one if it is empty
                    if (url != null) {
                        if (url.equals("")) {
                            Picasso.with(c)
                                    .load("https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/a%40a.com%2Fprofile1.png?alt=media&token=YOUR_DOWNLOAD_TOKEN")
                                    .placeholder(R.drawable.profile1)
                                    .error(R.drawable.profile1)
                                    .transform(new RoundedCornersTransformation(20, 6)).into(imageView);
                        } else {
                            Picasso.with(c).load(url)
                                    .placeholder(R.drawable.profile1)
                                    .error(R.drawable.profile1)
                                    .transform(new RoundedCornersTransformation(20, 6)).into(imageView);

                        }


                    }
                }
            });
        }

        /**
         * Shows the liked drawable while the current user's uid is under Metoo/<postkey>; the
         * listener keeps it current as likes change, until the card shows another post.
         */
        public void setmetoo(final String postkey) {
            if (metoo_listener != null) me.removeEventListener(metoo_listener);
            metoo_listener = me.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.child(postkey).hasChild(meauth.getCurrentUser().getUid())) {
                        metoo.setBackgroundResource(R.drawable.metoo2);
                    } else {

                        metoo.setBackgroundResource(R.drawable.metoo);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Puts mVenueAdapter back on the list and restores the layout manager's scroll position from
     * state.
     */
    private void someMethod() {
        recyclerView.setAdapter(mVenueAdapter);
        l.onRestoreInstanceState(state);
    }

    /**
     * Like the menu's home item, this switches "room_in" back to the user's own room before
     * restarting.
     */
    public void go_home(View view) {
        editor.putString("room_in",  sharedpreferences.getString(room_choise,
                "world"));
        editor.commit();
        // Starts a new copy of the screen, which reads the new "room_in", and closes this one.
        startActivity(getIntent());
        finish();

    }

    public void go_profile(View view) {
        startActivity((new Intent(N_wall.this, N_profile.class)));
    }

    //here go to country
    public void go_country(View view) {
        linearLayout_country.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.VISIBLE);
        spinner.performClick();

    }

    public void go_setting(View view) {
        PopupMenu popup = new PopupMenu(this, view);

        // This activity implements OnMenuItemClickListener
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.setting_popup);
        popup.show();


    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Settings popup: background, profile and feedback open their screens, sign out confirms
        // first, close finishes the screen, and share is consumed without any action.
        switch (item.getItemId()) {
            case R.id.background_menu:
                startActivity((new Intent(N_wall.this, N_background.class)));
                return true;
            case R.id.profile_pop:
                startActivity((new Intent(N_wall.this, N_profile.class)));
                return true;
            case R.id.Send_feedback:
                startActivity(new Intent(N_wall.this, N_feedback.class));
                return true;
            case R.id.singout_pop:
                AlertDialog.Builder builder = new AlertDialog.Builder(N_wall.this);
                // Same sign-out flow as the toolbar menu: confirm, sign out, open login, then
                // finish.
                builder.setCancelable(false);
                builder.setMessage(R.string.are_you_sure);
                builder.setPositiveButton(R.string.signout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            auth.signOut();
                            final Intent intent = new Intent(N_wall.this, N_login.class);
                            startActivity(intent);
                            editor.commit();
                            finish();

                        } catch (Exception ex) {
                            Toast.makeText(N_wall.this, ex.toString(), Toast.LENGTH_LONG).show();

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
            case R.id.close_app:
                finish();
                return true;
            case R.id.share_item:
                return true;


            default:
                // Any other item is not handled here, so false is returned.
                return false;


        }
    }

    public void gotomywishes(View view) {
        startActivity((new Intent(N_wall.this, N_my_wishes.class)));
    }

    public void go_like(View view) {
        Intent intent = new Intent(N_wall.this, N_like_postes_new.class);
        // Same as the toolbar's likes entry: clears the unread mark before opening the liked posts
        // screen.
        editor.putInt("like_stat", 0);
        editor.commit();
        startActivity(intent);
    }

    public void go_spcial(View view) {
        startActivity((new Intent(N_wall.this, N_special.class)));

    }

}
