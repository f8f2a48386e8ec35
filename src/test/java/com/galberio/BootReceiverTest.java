/*
 * Checks what the boot receiver does on a boot broadcast. With the activation flag set and battery
 * optimization off, it asks for the device usage service. With optimization on, it posts
 * notification 1 instead. When the flag is unset, the service is already starting, or the action
 * is another one, it does nothing.
 */
package com.galberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = application.getSystemService(NotificationManager.class);

    @Before
    public void setUp() {
        // The status field is static and the receiver reads it, so a value left by an earlier test
        // would otherwise carry into this one.
        DeviceUsageService.status = DEVICE_USAGE_SERVICE_STATUS.STOPPED;
    }

    private void boot(boolean activated, boolean batteryOptimizationEnabled) {
        new DefaultSharedPreferencesUtility(application)
                .setValue(DefaultSharedPreferencesUtility.DEVICE_USAGE_SERVICE_ACTIVATED, activated);
        // The shadow takes "ignoring optimizations", the opposite of "optimization enabled", hence
        // the negation: boot(true, true) means the app is not exempt.
        shadowOf(application.getSystemService(PowerManager.class))
                .setIgnoringBatteryOptimizations(application.getPackageName(), !batteryOptimizationEnabled);

        // sendBroadcast only queues delivery on the main looper, and idle then runs the receiver
        // so the assertions see what it did.
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsTheActivatedServiceOnBoot() {
        boot(true, false);

        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(DeviceUsageService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void notifiesInsteadWhileBatteryOptimizationIsOn() {
        boot(true, true);

        assertNull(shadowOf(application).getNextStartedService());
        Notification notification = shadowOf(notificationManager).getNotification(1);
        assertEquals("Nutzungserkennung inaktiv", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void doesNothingWhenNotActivatedAlreadyStartingOrForAnotherAction() {
        boot(false, false);

        // STARTING counts as a start already underway, so this boot with the flag set must not ask
        // for a second service.
        DeviceUsageService.status = DEVICE_USAGE_SERVICE_STATUS.STARTING;
        boot(true, false);

        DeviceUsageService.status = DEVICE_USAGE_SERVICE_STATUS.STOPPED;
        // A direct call with the locked-boot action shows that the receiver itself ignores actions
        // other than BOOT_COMPLETED, whatever the manifest filter lets through.
        new BootReceiver().onReceive(application, new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));

        // getNextStartedService takes the request off the record, so one null here covers all
        // three cases at once, and the notification count shows none of them posted anything
        // either.
        assertNull(shadowOf(application).getNextStartedService());
        assertEquals(0, shadowOf(notificationManager).size());
    }
}
