/*
 * Handles the user-present broadcast, sent when the user unlocks the device, by recording the
 * user's last-seen time through the shared API instance.
 */
package com.galberio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UserPresentReceiver extends BroadcastReceiver {
    private final Logger logger = new Logger();

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        // A null or different action returns early, and any exception from the update is logged
        // instead of escaping onReceive.
        if (!Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            return;
        }

        logger.log(String.format("Received Intent %s", action), Log.VERBOSE);

        try {
            ApiInstance.getInstance().updateUserLastSeen(context);
        } catch (Exception e) {
            logger.log(e.toString(), Log.ERROR);
            e.printStackTrace();
        }
    }
}
