/*
 * Starts the iwish service on every broadcast it receives, whatever the intent's action.
 */
package mariam.wishes.Rev3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestartService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent service) {
        context.startService (new Intent(context, iwish.class));
    }
}
