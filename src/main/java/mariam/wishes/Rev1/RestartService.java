package mariam.wishes.Rev1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Starts the iwish service when a broadcast is received
public class RestartService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs for any broadcast this receiver is registered for, because the intent's action is
        // never checked.
        Intent i = new Intent(context, iwish.class);
        context.startService(i);


    }
}
