/*
 * A background service that cannot be bound and asks not to be restarted by the system after being
 * killed. On creation it opens the "wishes" shared preferences with an editor and a
 * like_post_database helper. When destroyed it broadcasts "RestartService" and starts itself
 * again.
 */
package mariam.wishes.Rev1;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;

public class iwish extends Service {

    SharedPreferences.Editor editor;
    private String link;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "wishes";
    private FirebaseAuth auth;
    private DatabaseReference db;
    private FirebaseUser currentUser;
    private int flag = 0;

    private like_post_database like_post_database;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until it is started again.
        return START_NOT_STICKY;
    }

    MediaPlayer objPlayer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each destroy sends the RestartService broadcast and starts a new instance of this
        // service.
        Intent intent = new Intent("RestartService");
        sendBroadcast(intent);
        startService(new Intent(this, iwish.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        editor = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).edit();
        like_post_database = new like_post_database(this);
    }
}
