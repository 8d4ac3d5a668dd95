/*
 * Binds one post row of a RecyclerView. Callers fill it through setdate, setmessag, count, seag,
 * setImage2 and setmetoo. Clicks and long clicks are forwarded with the adapter position to the
 * ClickListener given to setOnClickListener. The profile image is fetched from Firebase Storage,
 * with a stored URL as a fallback, and the me-too button follows a live listener on the Metoo
 * node. Asynchronous answers are checked against the row's current post, so a recycled row does
 * not show another post's data.
 */
package mariam.wishes.Rev2;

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

public class ViewHolder extends RecyclerView.ViewHolder{

    ImageView imageView;
    View mView;
    TextView userName,wish;
    Button metoo;
    FirebaseAuth meauth;
    DatabaseReference me;
    FirebaseStorage st;
    String messa="";
    TextView user_wish_,count;
    ImageView user_image;
    /**
     * Email of the image most recently requested for this row; both Storage callbacks compare
     * their own email against it.
     */
    String image_of;
    // The me-too listener for the post this row shows now; a rebound row replaces it.
    ValueEventListener metoo_listener;

    public ViewHolder(View itemView) {
        super(itemView);
        mView=itemView;
        meauth=FirebaseAuth.getInstance();
        meauth.getCurrentUser();
        // All rows share this reference to the Metoo root node.
        me= FirebaseDatabase.getInstance().getReference().child("Metoo");
        me.keepSynced(true);
        st= FirebaseStorage.getInstance();
        userName=itemView.findViewById(R.id.user_name_);
        wish=itemView.findViewById(R.id.user_wish);



        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnClickListener must run before the first tap, since mClickListener is called
                // with no null check. The position may be RecyclerView.NO_POSITION while the row
                // is being removed.
                mClickListener.onItemClick(view,getAdapterPosition());
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mClickListener.onItemLongClick(view,getAdapterPosition());
                // Returning true consumes the long press, so no plain click follows it.
                return true;
            }
        });

    }



    public void setdate(String date,String userName_post){
        // Puts the poster's name on the first line and the date on the second.
        userName.setText(userName_post+"\n"+date);
    }
    public void setmessag(String message){
        messa=message;
        wish.setText(message);

    }

    public void seag() {
        // Must run before setmetoo's listener fires, because onDataChange sets the background of
        // this button.
        metoo=(Button)itemView.findViewById(R.id.metoo_);


    }
    public void count(int count_num) {
        count = (TextView) itemView.findViewById(R.id.metoo_count);
            // Zero shows empty text; for example, a count of 3 shows "3".
            if (count_num != 0) {
                count.setText(count_num + "");
            }
            else {
                count.setText("");
            }


    }
    public void setImage2(final String email, final Context ctx, final String url) {
        imageView=(ImageView) itemView.findViewById(R.id.user_image);
        // A late answer for a post this row no longer shows is dropped.
        image_of = email;
            // Same <email>/<email> layout that N_profile uploads a profile image to.
            String references="gs://wishes-bucket.example/"+email+"/"+email;
        // Asks Storage for the object's download URL first. If the object is missing or the
        // request fails, control goes to the failure listener.
        st.getReferenceFromUrl(references).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                if (!TextUtils.equals(email, image_of)) return;

                // Shows profile1 while loading and on error, and rounds the corners with radius 20
                // and margin 6.
                Picasso.with(ctx).load(uri).placeholder(R.drawable.profile1).error(R.drawable.profile1).transform(new RoundedCornersTransformation(20,6)).into(imageView);
            }

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (!TextUtils.equals(email, image_of)) return;
                // Fall back to the stored url, or the default profile image when it is empty

                   if(url!=null) {
                        // A null url loads nothing, so the view keeps its previous image. An empty
                        // url loads a fixed default image address.
                        if (url.equals("")) {


                            Picasso.with(ctx).load("https://firebasestorage.googleapis.com/v0/b/wishes-bucket.example/o/a%40a.com%2Fprofile1.png?alt=media&token=YOUR_STORAGE_TOKEN").placeholder(R.drawable.profile1).error(R.drawable.profile1).transform(new RoundedCornersTransformation(20,6)).into(imageView);

                        } else {
                            Picasso.with(ctx).load(url).placeholder(R.drawable.profile1).error(R.drawable.profile1).transform(new RoundedCornersTransformation(20,6)).into(imageView);

                        }
                    }

            }
        });



    }


    public void setmetoo(final String postkey) {
        // Listens to the whole Metoo node, so any change there re-checks this post, until the row
        // is bound to another post. The button shows metoo2 when the current user's uid is under
        // postkey.
        if (metoo_listener != null) me.removeEventListener(metoo_listener);
        // Keeping the returned listener lets the next setmetoo call detach it before attaching one
        // for the new post.
        metoo_listener = me.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {

                    // A null current user or a missing button from an uncalled seag raises an
                    // exception, which the catch logs under the "metoo" tag.
                    if(snapshot.child(postkey).hasChild( meauth.getCurrentUser().getUid())){
                        metoo.setBackgroundResource(R.drawable.metoo2);
                    }
                    else {
                        metoo.setBackgroundResource(R.drawable.metoo);
                    }
                }
                catch (Exception e){
                    Log.w("metoo",e.toString());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    private ClickListener mClickListener;

    //Callbacks for item clicks and long clicks
    public interface ClickListener{
        public void onItemClick(View view, int position);
        public void onItemLongClick(View view, int position);
    }

    public void setOnClickListener(ClickListener clickListener){
        mClickListener = clickListener;
    }
}
