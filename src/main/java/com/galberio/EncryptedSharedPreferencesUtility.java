/*
 * Stores strings in a SharedPreferences file whose keys and values are encrypted with a MasterKey,
 * and logs the key of each access at VERBOSE. JsonObjectRequestWithAuth reads the user UUID from
 * this store for its request header.
 */
package com.galberio;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class EncryptedSharedPreferencesUtility {
    public static final String USER_UUID_KEY = "STANDBYCARE_USER_UUID";

    private final Logger logger = new Logger();

    private final SharedPreferences sharedPreferences;

    /**
     * Each instance opens the same file name with the same master key, so separate instances see
     * the same data. Construction throws when the key or the file cannot be set up.
     */
    EncryptedSharedPreferencesUtility(Context context) throws GeneralSecurityException, IOException {
        MasterKey masterKey = new MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build();

        this.sharedPreferences = EncryptedSharedPreferences.create(
                context,
                "encrypted-shared-preferences",
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        );
    }

    public String getValue(String key, String defaultValue) {
        // Only the key is logged, never the value.
        logger.log(
                String.format("Get key %s from EncryptedSharedPreferences.", key),
                Log.VERBOSE
        );

        return this.sharedPreferences.getString(key, defaultValue);
    }

    public void setValue(String key, String value) {
        logger.log(
                String.format("Set key %s in EncryptedSharedPreferences.", key),
                Log.VERBOSE
        );

        SharedPreferences.Editor editor = this.sharedPreferences.edit();

        editor.putString(key, value);

        editor.apply();
    }
}
