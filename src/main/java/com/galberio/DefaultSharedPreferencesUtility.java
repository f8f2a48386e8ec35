/*
 * Reads and writes boolean flags in the app's default SharedPreferences and logs each key at
 * VERBOSE. The service, the boot receiver and the React module all read the activated flag through
 * it, and the value persists across process restarts.
 */
package com.galberio;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class DefaultSharedPreferencesUtility {
    /**
     * Key of the flag for the user having activated the device usage service. Every shown read
     * uses false as the default.
     */
    public static final String DEVICE_USAGE_SERVICE_ACTIVATED = "STANDBYCARE_DEVICE_USAGE_SERVICE_ACTIVATED";

    private final Logger logger = new Logger();

    private final SharedPreferences sharedPreferences;

    public DefaultSharedPreferencesUtility(Context context) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getValue(String key, boolean defaultValue) {
        logger.log(
                String.format("Get key %s from DefaultSharedPreferences", key),
                Log.VERBOSE
        );

        return this.sharedPreferences.getBoolean(key, defaultValue);
    }

    public void setValue(String key, boolean value) {
        logger.log(
                String.format("Set key %s to %b in DefaultSharedPreferences", key, value),
                Log.VERBOSE
        );

        SharedPreferences.Editor editor = this.sharedPreferences.edit();

        editor.putBoolean(key, value);

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getValue right after this already sees the new value.
        editor.apply();
    }
}
