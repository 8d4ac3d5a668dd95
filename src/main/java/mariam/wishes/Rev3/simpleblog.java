/*
 * Application class that sets up process-wide libraries once at startup. It enables Firebase
 * Database disk persistence, which must happen before any other use of the database instance, and
 * installs a shared Picasso instance with logging on and indicators off.
 */
package mariam.wishes.Rev3;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

public class simpleblog extends Application{
    @Override
    public void onCreate(){
        super.onCreate();
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        Picasso.Builder builder = new Picasso.Builder(this);
        Picasso built = builder.build();
        built.setIndicatorsEnabled(false);
        built.setLoggingEnabled(true);
        Picasso.setSingletonInstance(built);
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex before onCreate runs, so classes in secondary dex files can load on
        // older platforms.
        MultiDex.install(this);
    }

}
