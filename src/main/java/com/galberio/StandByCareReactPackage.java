/*
 * Registers this app's native modules with React Native and supplies no custom views.
 */
package com.galberio;

import android.util.Log;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StandByCareReactPackage implements ReactPackage {
    private final Logger logger = new Logger();

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();

        // Both modules share one try block. If the first constructor throws, an empty list is
        // returned. If the second throws, only the encrypted-preferences module is registered. The
        // error is logged in either case.
        try {
            modules.add(new EncryptedSharedPreferencesModule(reactContext));
            modules.add(new DeviceUsageServiceModule(reactContext));
        } catch (Exception e) {
            logger.log(e.toString(), Log.ERROR);
            e.printStackTrace();
        }

        return modules;
    }
}
