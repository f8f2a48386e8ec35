package com.galberio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the host's part that Android and the JS app play, and prints what came back.
 * Run with: mvn -B -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Host.install();
        Application application = RuntimeEnvironment.getApplication();
        String userId = "example-user";

        // As the JS app.
        List<NativeModule> modules = new StandByCareReactPackage().createNativeModules(new ReactApplicationContext(application));
        EncryptedSharedPreferencesModule preferences = (EncryptedSharedPreferencesModule) modules.get(0);
        DeviceUsageServiceModule deviceUsageService = (DeviceUsageServiceModule) modules.get(1);
        System.out.println("modules: " + preferences.getName() + ", " + deviceUsageService.getName());
        System.out.println("setValue: " + Host.call(promise -> preferences.setValue(EncryptedSharedPreferencesUtility.USER_UUID_KEY, userId, promise)));
        System.out.println("start: " + Host.call(deviceUsageService::start));

        // As Android: the user turned battery optimization off for the app; the service is created
        // from the intent that was asked for, and the device is unlocked.
        shadowOf(application.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(application.getPackageName(), true);
        ServiceController<DeviceUsageService> service = Host.startRequestedService(application);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        System.out.println("foreground notification: " + notification.extras.getString(Notification.EXTRA_TITLE));
        System.out.println("getStatus: " + Host.call(deviceUsageService::getStatus));
        application.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        Host.awaitUpdates(userId, 1, 10_000);
        System.out.println("API holds: " + Host.api.users.get(userId));

        System.out.println("stop: " + Host.call(deviceUsageService::stop));
        service.destroy();
        System.out.println("getStatus: " + Host.call(deviceUsageService::getStatus));
    }
}
