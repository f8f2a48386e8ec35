package com.galberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Last-seen reports from the running service to the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LastSeenReportTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final SensorManager sensorManager = application.getSystemService(SensorManager.class);
    private final ConnectivityManager connectivityManager = application.getSystemService(ConnectivityManager.class);
    private String userId;
    private ServiceController<DeviceUsageService> service;

    @Before
    public void setUp() throws Exception {
        Host.install();
        userId = "user-" + System.nanoTime();
        new EncryptedSharedPreferencesUtility(application).setValue(EncryptedSharedPreferencesUtility.USER_UUID_KEY, userId);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION));
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));

        DeviceUsageService.start(application);
        service = Host.startRequestedService(application);
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    private void unlock() {
        application.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Idling the main looper delivers the broadcast to the receiver the service registered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void sense(int type, float x, float y, float z) {
        // Both sensor types are fed to the first registered listener, so the service is expected
        // to handle acceleration and rotation through that one listener.
        SensorEventListener listener = shadowOf(sensorManager).getListeners().get(0);

        listener.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(sensorManager.getDefaultSensor(type))
                .setValues(new float[] {x, y, z})
                .build());
    }

    private String notificationTitle() {
        Notification notification = shadowOf(application.getSystemService(NotificationManager.class)).getNotification(1);

        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void unlockingReportsLastSeenAndTimeZoneForTheStoredUser() throws Exception {
        // SCREEN_ON handed straight to the receiver must report nothing; after the full 1 s wait
        // the count is still 0.
        new UserPresentReceiver().onReceive(application, new Intent(Intent.ACTION_SCREEN_ON));
        Host.awaitUpdates(userId, 1, 1_000);

        assertEquals(0, Host.updates(userId));

        unlock();
        Host.awaitUpdates(userId, 1, 10_000);

        assertEquals(1, Host.updates(userId));
        JSONObject user = Host.api.users.get(userId);
        // lastSeen must end in Z, a UTC timestamp, and timeZone must be the JVM's default zone id.
        assertTrue(user.getString("lastSeen").endsWith("Z"));
        assertEquals(TimeZone.getDefault().getID(), user.getString("timeZone"));
    }

    @Test
    public void offlineNotifiesAndSendsNothingThenOnlineNotifiesAndSends() throws Exception {
        // The current network is kept so it can be restored; a null active network is how the
        // shadow models being offline.
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        unlock();

        // An unlock while offline must switch notification 1 to the disturbed title and send
        // nothing.
        assertEquals("Nutzungserkennung gestört", notificationTitle());
        Host.awaitUpdates(userId, 1, 1_000);
        assertEquals(0, Host.updates(userId));

        shadowOf(connectivityManager).setActiveNetworkInfo(network);
        unlock();
        Host.awaitUpdates(userId, 1, 10_000);

        // Back online, the next unlock must both send and put the active title back, so the
        // disturbed state lasts only while offline.
        assertEquals("Nutzungserkennung aktiv", notificationTitle());
        assertEquals(1, Host.updates(userId));
    }

    @Test
    public void accelerationReportsOnce10SecondsAfterTheLastMovement() throws Exception {
        // One reading before accuracy is reported high and three after, the last 2 s later. Each
        // new movement must push the report back, so exactly one report comes at least 10 s after
        // the last movement, well inside the 15 s poll.
        sense(Sensor.TYPE_LINEAR_ACCELERATION, 1, 1, 1);
        SensorEventListener listener = shadowOf(sensorManager).getListeners().get(0);
        // Accuracy arrives with a null sensor, so the listener must cope without knowing which
        // sensor it concerns.
        listener.onAccuracyChanged(null, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        sense(Sensor.TYPE_LINEAR_ACCELERATION, 0.4f, -0.4f, 0.3f);
        sense(Sensor.TYPE_LINEAR_ACCELERATION, 0.6f, 0, 0);
        Thread.sleep(2_000);
        sense(Sensor.TYPE_LINEAR_ACCELERATION, 0, 0, -0.6f);
        long lastMovement = System.currentTimeMillis();

        Host.awaitUpdates(userId, 1, 15_000);
        long reported = System.currentTimeMillis();
        // Three more seconds with the count still 1 shows that one quiet spell gives only one
        // report.
        Thread.sleep(3_000);

        assertEquals(1, Host.updates(userId));
        assertTrue(reported - lastMovement >= 10_000);
    }

    @Test
    public void rotationReportsAChangeFromTheBaseline() throws Exception {
        SensorEventListener listener = shadowOf(sensorManager).getListeners().get(0);
        listener.onAccuracyChanged(null, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        // The first rotation reading is the baseline. The next differs by 0.02 on two axes and
        // must report nothing within 11 s, while 0.6 is 0.1 from the baseline on x and must
        // report.
        sense(Sensor.TYPE_ROTATION_VECTOR, 0.5f, 0.5f, 0.5f);
        sense(Sensor.TYPE_ROTATION_VECTOR, 0.52f, 0.52f, 0.5f);
        Host.awaitUpdates(userId, 1, 11_000);

        assertEquals(0, Host.updates(userId));

        sense(Sensor.TYPE_ROTATION_VECTOR, 0.6f, 0.5f, 0.5f);
        Host.awaitUpdates(userId, 1, 11_000);

        assertEquals(1, Host.updates(userId));
    }
}
