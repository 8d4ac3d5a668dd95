/*
 * Background service that opens the wishes shared preferences and a like_post_database when it is
 * created, and does nothing for each start command. onStartCommand returns START_NOT_STICKY, so
 * the system does not recreate the service after killing it. onDestroy instead sends a
 * RestartService broadcast and starts the service again itself.
 */
package mariam.wishes.Rev3;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;

public class iwish extends Service {
    MediaPlayer objPlayer;
    public static final String MyPREFERENCES = "wishes";
    SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    private like_post_database like_post_database;
    private int flag;
    private String link;
    private DatabaseReference db;
    private FirebaseAuth auth;
    private FirebaseUser currentUser;

    @Override
    public void onDestroy(){
        super.onDestroy();
        sendBroadcast(new Intent("RestartService"));
        startService(new Intent(this,iwish.class));
    }
    @Override
    public void onCreate(){
        super.onCreate();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The editor writes to the same wishes preferences file that sharedpreferences reads.
        editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
        like_post_database=new like_post_database(this);
    }
    @Override
    public int onStartCommand(Intent i, int flags, int startid){
        return START_NOT_STICKY;
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
