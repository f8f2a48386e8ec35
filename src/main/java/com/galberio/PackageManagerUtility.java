/*
 * Checks whether an intent can be launched by asking the package manager for matching activities.
 */
package com.galberio;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class PackageManagerUtility {
    private final PackageManager packageManager;

    public PackageManagerUtility(Context c) {
        this.packageManager = c.getPackageManager();
    }

    public boolean isIntentSafe(Intent intent) {
        // True when at least one activity matches; flags 0 requests no extra match options.
        if (packageManager.queryIntentActivities(intent, 0).size() > 0) {
            return true;
        }

        return false;
    }
}
