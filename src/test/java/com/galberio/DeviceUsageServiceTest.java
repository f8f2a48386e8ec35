/*
 * Runs the real service under Robolectric. DeviceUsageService.start records a request, and
 * Host.startRequestedService creates the service from it. The first test checks what the service's
 * life sets up and what destroy tears down: the foreground notification, the static status, sensor
 * listeners, the unlock receiver and App Center. The second checks the notification left behind
 * when the service ends while still activated and under battery optimization.
 */
package com.galberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.microsoft.appcenter.AppCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class DeviceUsageServiceTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final SensorManager sensorManager = application.getSystemService(SensorManager.class);
    private final NotificationManager notificationManager = application.getSystemService(NotificationManager.class);
    private final DefaultSharedPreferencesUtility preferences = new DefaultSharedPreferencesUtility(application);

    @Before
    public void setUp() {
        DeviceUsageService.status = DEVICE_USAGE_SERVICE_STATUS.STOPPED;
        // The service is expected to register a sensor listener, so the shadow SensorManager is
        // given the two sensor types that LastSeenReportTest feeds to it.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION));
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
    }

    private ServiceController<DeviceUsageService> startService() {
        DeviceUsageService.start(application);

        // Host plays Android's part here, creating and starting the service from the request that
        // start recorded.
        return Host.startRequestedService(application);
    }

    private boolean userPresentReceiverRegistered() {
        // Looks among the receivers registered at runtime on the application for a
        // UserPresentReceiver whose filter has ACTION_USER_PRESENT, the registration that destroy
        // must undo.
        for (ShadowApplication.Wrapper wrapper : shadowOf(application).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof UserPresentReceiver
                    && wrapper.intentFilter.hasAction(Intent.ACTION_USER_PRESENT)) {
                return true;
            }
        }

        return false;
    }

    @Test
    public void runsInTheForegroundWithDetectionAndUnlockReceiverUntilDestroyed() {
        ServiceController<DeviceUsageService> controller = startService();

        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        // The foreground notification must use id 1, the channel id and color from the app's
        // resources, and the active title.
        assertEquals(1, shadowOf(controller.get()).getLastForegroundNotificationId());
        assertEquals("Nutzungserkennung aktiv", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(application.getString(R.string.notification_channel_id), notification.getChannelId());
        assertEquals(application.getColor(R.color.notification), notification.color);
        assertEquals(DEVICE_USAGE_SERVICE_STATUS.STARTED, DeviceUsageService.status);
        assertFalse(shadowOf(sensorManager).getListeners().isEmpty());
        assertTrue(userPresentReceiverRegistered());
        // Starting the service is also expected to configure App Center.
        assertTrue(AppCenter.isConfigured());

        // destroy runs the service's teardown; afterwards the status must be STOPPED and the
        // listeners, receiver and notification 1 must all be gone.
        controller.destroy();

        assertEquals(DEVICE_USAGE_SERVICE_STATUS.STOPPED, DeviceUsageService.status);
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
        assertFalse(userPresentReceiverRegistered());
        // The activation flag is unset in this test, so nothing replaces notification 1 once it is
        // removed, unlike in the next test.
        assertNull(shadowOf(notificationManager).getNotification(1));
    }

    @Test
    public void endingWhileActivatedAndOptimizedPostsTheBatteryOptimizationNotification() {
        // Flag on and not exempt from optimization: under these conditions ending the service must
        // leave notification 1 with the inactive title, the same one BootReceiverTest expects at
        // boot.
        preferences.setValue(DefaultSharedPreferencesUtility.DEVICE_USAGE_SERVICE_ACTIVATED, true);
        shadowOf(application.getSystemService(PowerManager.class))
                .setIgnoringBatteryOptimizations(application.getPackageName(), false);

        // The service is created and destroyed at once, since only its ending is under test.
        startService().destroy();

        Notification notification = shadowOf(notificationManager).getNotification(1);
        assertEquals("Nutzungserkennung inaktiv", notification.extras.getString(Notification.EXTRA_TITLE));
    }
}
