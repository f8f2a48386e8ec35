/*
 * Checks what the React package hands over: exactly two native modules, encrypted preferences
 * first and the device usage service second, and no view managers. It also checks that the
 * encrypted preferences module round-trips a value while keeping both key and value out of its
 * file as plain text. Host.install runs first because it registers the in-memory key store the
 * encryption needs.
 */
package com.galberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StandByCareReactPackageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final StandByCareReactPackage reactPackage = new StandByCareReactPackage();
    private List<NativeModule> modules;

    @Before
    public void setUp() throws Exception {
        Host.install();
        // The order matters, since Example casts modules.get(0) and modules.get(1) by position.
        modules = reactPackage.createNativeModules(new ReactApplicationContext(context));
    }

    @Test
    public void handsBothModulesAndNoViewManagers() {
        assertEquals(2, modules.size());
        assertEquals("EncryptedSharedPreferencesModule", modules.get(0).getName());
        assertEquals("DeviceUsageServiceModule", modules.get(1).getName());
        assertTrue(reactPackage.createViewManagers(new ReactApplicationContext(context)).isEmpty());
    }

    @Test
    public void storesStringsEncryptedAndResolvesTheDefaultForAnAbsentKey() throws Exception {
        EncryptedSharedPreferencesModule preferences = (EncryptedSharedPreferencesModule) modules.get(0);

        // setValue resolves true, getValue returns the stored value over its default, and a key
        // never set resolves the default that was passed in.
        assertEquals(true, Host.call(promise -> preferences.setValue("STANDBYCARE_USER_UUID", "user-1234", promise)));
        assertEquals("user-1234", Host.call(promise -> preferences.getValue("STANDBYCARE_USER_UUID", "", promise)));
        assertEquals("fallback", Host.call(promise -> preferences.getValue("ABSENT", "fallback", promise)));

        // Reads the XML that SharedPreferences writes under that file name; neither the key nor
        // the value may appear in it as plain text, so both must be stored encrypted.
        File file = new File(context.getApplicationInfo().dataDir, "shared_prefs/encrypted-shared-preferences.xml");
        String stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertFalse(stored.contains("STANDBYCARE_USER_UUID"));
        assertFalse(stored.contains("user-1234"));
    }
}
