/*
 * React Native bridge that lets the JavaScript side read and change the device usage service's
 * state. start and stop first set the in-memory status, then write the activated flag, then start
 * or stop the service. This order lets the status checks elsewhere see the request at once.
 * getStatus reconciles the status with battery optimization and may restart a service that stopped
 * unexpectedly before it replies. Every method resolves its promise; none rejects.
 */
package com.galberio;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class DeviceUsageServiceModule extends ReactContextBaseJavaModule {
    private final Context context;
    private final BatteryUtility batteryUtility;
    private final DefaultSharedPreferencesUtility defaultSharedPreferencesUtility;

    private final Logger logger = new Logger();

    public DeviceUsageServiceModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);

        // The application context is kept, so the module holds no reference to the React context
        // itself.
        this.context = reactContext.getApplicationContext();

        this.batteryUtility = new BatteryUtility(this.context);
        this.defaultSharedPreferencesUtility = new DefaultSharedPreferencesUtility(
                this.context.getApplicationContext()
        );
    }

    @NonNull
    @Override
    public String getName() {
        return "DeviceUsageServiceModule";
    }

    @ReactMethod
    public void getIsActivated(@NonNull Promise promise) {
        boolean deviceUsageServiceActivated = this.defaultSharedPreferencesUtility.getValue(
                DefaultSharedPreferencesUtility.DEVICE_USAGE_SERVICE_ACTIVATED,
                false
        );

        promise.resolve(deviceUsageServiceActivated);
    }

    @ReactMethod
    public void getStatus(@NonNull Promise promise) {
        boolean batteryOptimizationEnabled = this.batteryUtility.isBatteryOptimizationEnabled();

        // STARTED becomes DISTURBED while optimization applies, and DISTURBED returns to STARTED
        // once it no longer does. The second check cannot undo the first within one call, because
        // it needs optimization to be off.
        if (DeviceUsageService.status == DEVICE_USAGE_SERVICE_STATUS.STARTED && batteryOptimizationEnabled) {
            DeviceUsageService.status = DEVICE_USAGE_SERVICE_STATUS.DISTURBED;
        }

        if (DeviceUsageService.status == DEVICE_USAGE_SERVICE_STATUS.DISTURBED && !batteryOptimizationEnabled) {
            DeviceUsageService.status = DEVICE_USAGE_SERVICE_STATUS.STARTED;
        }

        // Runs after the adjustment and may start the service. In that case the reply is still
        // STOPPED, because STARTED is set only in onStartCommand.
        DeviceUsageService.checkAndResolveStatusDiscrepancy(this.context);

        promise.resolve(DeviceUsageService.status.name());
    }

    @ReactMethod
    public void start(@NonNull Promise promise) {
        // Set before the service starts, so BootReceiver and the discrepancy check already treat
        // the service as starting.
        DeviceUsageService.status = DEVICE_USAGE_SERVICE_STATUS.STARTING;

        this.defaultSharedPreferencesUtility.setValue(
                DefaultSharedPreferencesUtility.DEVICE_USAGE_SERVICE_ACTIVATED,
                true
        );

        logger.log(
                String.format("Start %s", DeviceUsageService.class.getSimpleName()),
                Log.DEBUG
        );

        DeviceUsageService.start(this.context);

        promise.resolve(true);
    }

    @ReactMethod
    public void stop(@NonNull Promise promise) {
        // STOPPING keeps checkAndResolveStatusDiscrepancy from restarting the service until
        // onDestroy, or stop when no service runs, sets STOPPED, by which time the flag is false.
        DeviceUsageService.status = DEVICE_USAGE_SERVICE_STATUS.STOPPING;

        this.defaultSharedPreferencesUtility.setValue(
                DefaultSharedPreferencesUtility.DEVICE_USAGE_SERVICE_ACTIVATED,
                false
        );

        logger.log(
                String.format("Stop %s", DeviceUsageService.class.getSimpleName()),
                Log.DEBUG
        );

        DeviceUsageService.stop(this.context);

        promise.resolve(true);
    }
}
