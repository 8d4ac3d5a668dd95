/*
 * Binds one post row of a RecyclerView: the poster's name and date, the wish text, a profile
 * picture and a "me too" button with its count. The constructor caches the name and wish views and
 * a reference to the "Metoo" database node. The button, count and picture views are looked up
 * later, by seag, count and setImage2. seag has to run before setmetoo's listener fires, because
 * that listener paints the button field that seag fills. The picture callbacks check image_of, and
 * setmetoo replaces its old listener, so a reused row does not show another post's data.
 */
package mariam.wishes.Rev3;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import mariam.wishes.R;

public class blog_viewholder extends RecyclerView.ViewHolder {

    TextView c;
    View mview;
    TextView d;
    TextView wish;
    FirebaseStorage st;
    Button metoo;
    ImageView feel;
    ImageView imageView;

    String messa="";
    FirebaseAuth meauth;
    DatabaseReference me;
    // The listeners for the post this row shows now; a rebound row replaces them.
    ValueEventListener metoo_listener, count_listener;
    String image_of;

    public blog_viewholder(View itemView) {
        super(itemView);
        mview = itemView;

        meauth=FirebaseAuth.getInstance();
        meauth.getCurrentUser();
        me=FirebaseDatabase.getInstance().getReference().child("Metoo");
        // Keeps the whole Metoo node cached and synced on the device, so the me-too state can be
        // read from the local copy.
        me.keepSynced(true);

        st=FirebaseStorage.getInstance();

        d = (TextView) itemView.findViewById(R.id.user_name_);
        wish = (TextView) itemView.findViewById(R.id.user_wish);
    }
    public void setdate(String date, String name) {
        // The name goes on the first line and the date on the line below it.
        d.setText(name + "\n" + date);

    }

    public void setmessag(String messag) {
        messa = messag;
        wish.setText(messag);
    }

    public void seag(){
        metoo = (Button) mview.findViewById(R.id.metoo_);





    }

    public void setfell(String value){

    }

    /**
     * Zero blanks the label instead of showing 0; for 5 the label reads "5".
     */
    public void count(int c_){
        c = (TextView) mview.findViewById(R.id.metoo_count);
        if(c_!=0)
            c.setText("" + c_);
        else
            c.setText("");
    }


    /**
     * Loads the poster's picture from Storage by email and falls back to the given url when the
     * Storage lookup fails.
     */
    public void setImage2(String email, final Context ctx, final String url) {
        imageView = (ImageView) mview.findViewById(R.id.user_image);
        // A late answer for a post this row no longer shows is dropped.
        image_of = email;


        // The storage path uses the email as both the folder and the file name.
        String url2="gs://your-project-id.appspot.com/"+email+"/"+email;

        StorageReference ref=st.getReferenceFromUrl(url2);
        ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                if (!TextUtils.equals(email, image_of)) return;
                // Corners are rounded with radius 20 and margin 6, and the profile1 drawable shows
                // while loading and after a load error.
                Picasso.with(ctx).load(uri).placeholder(R.drawable.profile1).error(R.drawable.profile1)
                        .transform(new RoundedCornersTransformation(20, 6))
                        .into(imageView);

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (!TextUtils.equals(email, image_of)) return;


                // A null url loads nothing, so the view keeps whatever image it had; an empty url
                // loads a fixed default picture instead.
                if (url != null) {
                    if (url.equals(""))
                        Picasso.with(ctx)
                                .load("https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/placeholder%40example.com%2Fprofile1.png?alt=media&token=YOUR_DOWNLOAD_TOKEN")
                                .placeholder(R.drawable.profile1).error(R.drawable.profile1)
                                .transform(new RoundedCornersTransformation(20, 6))

                                .into(imageView);
                    else {
                        Picasso.with(ctx).load(url).placeholder(R.drawable.profile1).error(R.drawable.profile1)
                                .transform(new RoundedCornersTransformation(20, 6))
                                .into(imageView);
                    }

                }
            }
        });


    }

    public void setmetoo(final String postkey){

        // Without this removal, each rebind would add another listener to the same node, and
        // listeners for older posts would keep repainting this button.
        if (metoo_listener != null) me.removeEventListener(metoo_listener);
        // The listener watches the whole Metoo node, so any change under it runs the check for
        // this post key again.
        metoo_listener = me.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                try {
                    // The button gets metoo2 when the current user's uid is a child of this post's
                    // entry, and metoo otherwise. If no user is signed in, or seag has not set the
                    // button yet, this throws and the error is only logged.
                    if(dataSnapshot.child(postkey).hasChild(meauth.getCurrentUser().getUid())){
                        metoo.setBackgroundResource(R.drawable.metoo2);

                    }else{
                        metoo.setBackgroundResource(R.drawable.metoo);

                    }
                }catch (Exception e){
                    Log.w("metoo",e.toString());
                }




            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });



    }





}
