/*
 * React Native bridge that exposes the encrypted string store to JavaScript under the name
 * EncryptedSharedPreferencesModule. Construction fails with the store's security or I/O exceptions
 * when the store cannot be opened.
 */
package com.galberio;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class EncryptedSharedPreferencesModule extends ReactContextBaseJavaModule {
    private final EncryptedSharedPreferencesUtility encryptedSharedPreferencesUtility;

    public EncryptedSharedPreferencesModule(@NonNull ReactApplicationContext reactContext)
            throws GeneralSecurityException, IOException {
        super(reactContext);

        this.encryptedSharedPreferencesUtility = new EncryptedSharedPreferencesUtility(
                reactContext.getApplicationContext()
        );
    }

    @NonNull
    @Override
    public String getName() {
        return "EncryptedSharedPreferencesModule";
    }

    @ReactMethod
    public void getValue(String key, String defaultValue, @NonNull Promise promise) {
        // Resolves with the stored string, or with defaultValue when the key is absent.
        promise.resolve(this.encryptedSharedPreferencesUtility.getValue(key, defaultValue));
    }

    @ReactMethod
    public void setValue(String key, String value, @NonNull Promise promise) {
        this.encryptedSharedPreferencesUtility.setValue(key, value);

        // Resolves as soon as the write is applied in memory; the disk write may still be pending.
        promise.resolve(true);
    }
}
