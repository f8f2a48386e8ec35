/*
 * Restarts the device usage service after the device finishes booting. It does so only when the
 * user had activated the service and it is not already started or starting. If battery
 * optimization still applies to the app, it posts a notification instead of starting the service.
 */
package com.galberio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

public class BootReceiver extends BroadcastReceiver {
    private final Logger logger = new Logger();

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        // Any other action delivered to this receiver is ignored.
        boolean bootCompleted = Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction());

        if (!bootCompleted) {
            return;
        }

        BatteryUtility batteryUtility = new BatteryUtility(context);
        DefaultSharedPreferencesUtility defaultSharedPreferencesUtility = new DefaultSharedPreferencesUtility(context);

        boolean deviceUsageServiceActivated = defaultSharedPreferencesUtility.getValue(
                DefaultSharedPreferencesUtility.DEVICE_USAGE_SERVICE_ACTIVATED,
                false
        );

        List<DEVICE_USAGE_SERVICE_STATUS> deviceUsageServiceStatusStarted = Arrays.asList(
                DEVICE_USAGE_SERVICE_STATUS.STARTED,
                DEVICE_USAGE_SERVICE_STATUS.STARTING
        );

        // The status is the in-memory static field. After a fresh process start it holds its
        // initial value, STOPPED.
        if (!deviceUsageServiceActivated || deviceUsageServiceStatusStarted.contains(DeviceUsageService.status)) {
            return;
        }

        // The service is not started while optimization applies; only the notification is sent.
        if (batteryUtility.isBatteryOptimizationEnabled()) {
            new NotificationDeviceUsageServiceBatteryOptimizationEnabled(context).send();

            return;
        }

        logger.log(
                String.format("Start %s on device boot", "DeviceUsageService"),
                Log.DEBUG
        );

        DeviceUsageService.start(context);
    }
}
