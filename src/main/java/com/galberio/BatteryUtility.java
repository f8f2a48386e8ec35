/*
 * Tells whether the system still applies battery optimization to this app, meaning the package is
 * not on the PowerManager ignore list.
 */
package com.galberio;

import android.content.Context;
import android.os.PowerManager;

public class BatteryUtility {
    private final Context context;

    public BatteryUtility(Context context) {
        this.context = context;
    }

    public boolean isBatteryOptimizationEnabled() {
        PowerManager powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);

        return !powerManager.isIgnoringBatteryOptimizations(this.context.getPackageName());
    }
}
