package com.galberio;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

public class ServiceUtility {
    private final Context context;

    public ServiceUtility(Context context) {
        this.context = context;
    }

    /**
     * The service must call startForeground soon after it is started this way.
     */
    public void startForegroundService(Intent intent) {
        ContextCompat.startForegroundService(this.context, intent);
    }
}
