/*
 * Binds one wish post to a RecyclerView row: the poster's name and date, the message, a profile
 * picture, a "me too" button and its count. The constructor sets up Firebase auth, a reference to
 * the "Metoo" node and storage, and finds the name and message views. The button is found only in
 * seag, so seag must run before setmetoo. setImage2 and setmetoo start async Firebase work whose
 * callbacks check that the row still shows the same post or replace the earlier listener. Both
 * update the views later.
 */
package mariam.wishes.Rev1;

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
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import mariam.wishes.R;

public class blog_viewholder extends RecyclerView.ViewHolder {

    View mview;

    /**
     * c is looked up in count and metoo in seag; both stay null until those methods run.
     */
    TextView d, wish ,c;
    ImageView imageView;
    Button metoo;
    String messa = "";
    FirebaseStorage st ;
    DatabaseReference me;
    FirebaseAuth meauth;
    // The listeners for the post this row shows now; a rebound row replaces them.
    ValueEventListener metoo_listener, count_listener;
    /**
     * Email passed to the latest setImage2 call, which both image callbacks compare against.
     */
    String image_of;

    public blog_viewholder(View itemView) {
        super(itemView);
        mview = itemView;
        meauth= FirebaseAuth.getInstance();
        meauth.getCurrentUser();
        me = FirebaseDatabase.getInstance().getReference().child("Metoo");
        // Keeps a local copy of the whole Metoo subtree in sync with the server.
        me.keepSynced(true);
        st = FirebaseStorage.getInstance();
        d = itemView.findViewById(R.id.user_name_);
        wish = itemView.findViewById(R.id.user_wish);
        }




    /**
     * Name goes on the first line and date on the second, e.g. ("N", "D") shows "N\nD".
     */
    public void setdate(String date, String name) {
        d.setText(name + "\n" + date);

    }

    public void setmessag(String messa) {
        this.messa = messa;
        wish.setText(messa);
    }


    public void seag(){

        metoo = (Button) itemView.findViewById(R.id.metoo_);

        }

    /**
     * The view is looked up on each call; 3 shows "3", while 0 shows empty text rather than "0".
     */
    public void count(int count){
        c=(TextView) itemView.findViewById(R.id.metoo_count);
        if(count!=0)
            c.setText(count+"");
        else
            c.setText("");
    }

    /**
     * First asks Storage for the download URL of the email's own picture. Only if that fails does
     * it fall back to url. Every load uses profile1 as placeholder and error image and rounds the
     * corners.
     */
    public void setImage2(final String email, final Context ctx, final String url) {
        imageView = itemView.findViewById(R.id.user_image);
        // A late answer for a post this row no longer shows is dropped.
        image_of = email;
        // The email is both folder and file name, e.g. "a@b.c" gives ".../a@b.c/a@b.c".
        String storagePath = "gs://wishes-app.example/" + email+"/"+email;
        st.getReferenceFromUrl(storagePath).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                if (!TextUtils.equals(email, image_of)) return;
                Picasso.with(ctx).load(uri).placeholder(R.drawable.profile1)
                        .error(R.drawable.profile1).transform(new RoundedCornersTransformation(20, 6))
                        .into(imageView);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                if (!TextUtils.equals(email, image_of)) return;
                // A null url leaves the image view as it was.
                if (url != null) {
                    if (url.equals("")) {
                        // An empty url loads a fixed default picture instead of the storage copy.
                        Picasso.with(ctx).load("https://firebasestorage.googleapis.com/v0/b/wishes-app.example/o/user%40example.com%2Fprofile1.png?alt=media&token=YOUR_DOWNLOAD_TOKEN")
                                .placeholder(R.drawable.profile1).error(R.drawable.profile1).transform(new RoundedCornersTransformation(20, 6))
                                .into(imageView);
                    } else {
                        Picasso.with(ctx).load(url).placeholder(R.drawable.profile1)
                                .error(R.drawable.profile1).transform(new RoundedCornersTransformation(20, 6))
                                .into(imageView);
                    }
                }
            }
        });
    }

    /**
     * Listens on the whole Metoo node, not only this post's child, and picks the button drawable
     * from the snapshot.
     */
    public void setmetoo(final String postkey) {

        // Fires once with the current data and again on every change under "Metoo", until the
        // row is bound to another post.
        if (metoo_listener != null) me.removeEventListener(metoo_listener);
        metoo_listener = me.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // The post counts as liked when the current user's uid is a child of
                    // Metoo/postkey. With no signed-in user, or before seag, the call throws, the
                    // exception is logged, and the button keeps its look.
                    if(dataSnapshot.child(postkey).hasChild(meauth.getCurrentUser().getUid()))
                        metoo.setBackgroundResource(R.drawable.metoo2);
                    else
                        metoo.setBackgroundResource(R.drawable.metoo);
                }
                catch (Exception e)
                {
                    Log.w("metoo",e.toString());
                }

            }

            // A cancelled or refused read does nothing, so the button keeps its last drawable.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }});
    }

}
