/*
 * Drives the module as the JS side does, through Host.call, which hands each method a promise and
 * returns what it resolved. It then checks three things: the activation flag in default shared
 * preferences, the service's static status, and the start or stop requests Robolectric records. No
 * service is ever created here, so only the module's own reading of these inputs is tested.
 */
package com.galberio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUsageServiceModuleTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final DefaultSharedPreferencesUtility preferences = new DefaultSharedPreferencesUtility(application);
    private DeviceUsageServiceModule module;

    @Before
    public void setUp() {
        DeviceUsageService.status = DEVICE_USAGE_SERVICE_STATUS.STOPPED;
        // A fresh module for each test, built after the static status is reset so it starts from
        // STOPPED.
        module = new DeviceUsageServiceModule(new ReactApplicationContext(application));
    }

    private void setBatteryOptimizationEnabled(boolean enabled) {
        PowerManager powerManager = application.getSystemService(PowerManager.class);

        // The shadow takes "ignoring optimizations", so enabled optimization means passing false.
        shadowOf(powerManager).setIgnoringBatteryOptimizations(application.getPackageName(), !enabled);
    }

    @Test
    public void startAndStopSetTheFlagAndStatusAndAskForTheService() {
        assertEquals(true, Host.call(module::start));

        assertEquals(true, preferences.getValue(DefaultSharedPreferencesUtility.DEVICE_USAGE_SERVICE_ACTIVATED, false));
        assertEquals(true, Host.call(module::getIsActivated));
        assertEquals(DEVICE_USAGE_SERVICE_STATUS.STARTING, DeviceUsageService.status);
        // peek leaves the start request queued, unlike getNextStartedService, which removes it.
        Intent started = shadowOf(application).peekNextStartedService();
        assertEquals(DeviceUsageService.class.getName(), started.getComponent().getClassName());

        assertEquals(true, Host.call(module::stop));

        assertEquals(false, Host.call(module::getIsActivated));
        // stop only asks Android to end the service; the status stays STOPPING until a running
        // service is destroyed, which never happens here.
        assertEquals(DEVICE_USAGE_SERVICE_STATUS.STOPPING, DeviceUsageService.status);
        Intent stopped = shadowOf(application).getNextStoppedService();
        assertEquals(DeviceUsageService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void stopOfAServiceThatHasAlreadyEndedLeavesItStopped() {
        // With the status still STOPPED from setUp there is no service to wind down, and stop is
        // expected to leave STOPPED rather than move to STOPPING, while still resolving true.
        assertEquals(true, Host.call(module::stop));

        assertEquals("STOPPED", Host.call(module::getStatus));
    }

    @Test
    public void getStatusMarksAStartedServiceDisturbedWhileBatteryOptimizationIsOn() {
        // The status is set by hand, so only battery optimization decides between the two answers:
        // optimized gives DISTURBED, exempt gives STARTED.
        DeviceUsageService.status = DEVICE_USAGE_SERVICE_STATUS.STARTED;

        setBatteryOptimizationEnabled(true);
        assertEquals("DISTURBED", Host.call(module::getStatus));

        setBatteryOptimizationEnabled(false);
        assertEquals("STARTED", Host.call(module::getStatus));
    }

    @Test
    public void getStatusStartsAServiceThatStoppedWhileActivatedAndUnoptimized() {
        preferences.setValue(DefaultSharedPreferencesUtility.DEVICE_USAGE_SERVICE_ACTIVATED, true);
        setBatteryOptimizationEnabled(true);

        // Activated but optimized: getStatus must not request the service and answers STOPPED.
        assertEquals("STOPPED", Host.call(module::getStatus));
        assertEquals(null, shadowOf(application).getNextStartedService());

        setBatteryOptimizationEnabled(false);

        // Once exempt, the same call still answers STOPPED but has now asked for the service, so
        // the restart shows only in the recorded request.
        assertEquals("STOPPED", Host.call(module::getStatus));
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(DeviceUsageService.class.getName(), started.getComponent().getClassName());
    }
}
