/*
 * A foreground service that runs movement detection and listens for the user-present broadcast.
 * onCreate starts DeviceDisplacementDetection, registers UserPresentReceiver and starts AppCenter
 * if it is not yet configured. onStartCommand moves the service to the foreground with its
 * notification and marks it STARTED. onDestroy undoes both registrations and marks it STOPPED. The
 * static status is shared with BootReceiver and DeviceUsageServiceModule. The static helpers
 * compare it with the stored activated flag and with battery optimization to restart the service
 * or notify the user.
 */
package com.galberio;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

public class DeviceUsageService extends Service {
    /**
     * Lives only in memory, so it is STOPPED again whenever the process starts anew, whatever the
     * stored flag says.
     */
    public static DEVICE_USAGE_SERVICE_STATUS status = DEVICE_USAGE_SERVICE_STATUS.STOPPED;

    private final Logger logger = new Logger();
    private final UserPresentReceiver userPresentReceiver = new UserPresentReceiver();

    @Nullable private DeviceDisplacementDetection deviceDisplacementDetection;

    /**
     * Example: status STOPPED, flag true and optimization off starts the service. A status of
     * STOPPING, a flag of false or optimization still on leaves it alone.
     */
    public static void checkAndResolveStatusDiscrepancy(@NonNull Context context) {
        Logger logger = new Logger();

        BatteryUtility batteryUtility = new BatteryUtility(context);
        DefaultSharedPreferencesUtility defaultSharedPreferencesUtility = new DefaultSharedPreferencesUtility(context);

        boolean batteryOptimizationEnabled = batteryUtility.isBatteryOptimizationEnabled();
        boolean deviceUsageServiceActivated = defaultSharedPreferencesUtility.getValue(
                DefaultSharedPreferencesUtility.DEVICE_USAGE_SERVICE_ACTIVATED,
                false
        );
        boolean deviceUsageServiceStoppedUnexpectedly = (
                DeviceUsageService.status == DEVICE_USAGE_SERVICE_STATUS.STOPPED
                        && deviceUsageServiceActivated
                        && !batteryOptimizationEnabled
        );

        if (!deviceUsageServiceStoppedUnexpectedly) {
            return;
        }

        logger.log(
                String.format("Automatically start %s", "DeviceUsageService"),
                Log.DEBUG
        );

        start(context);
    }

    public static void start(@NonNull Context context) {
        Intent deviceUsageServiceIntent = new Intent(context, DeviceUsageService.class);

        new ServiceUtility(context).startForegroundService(deviceUsageServiceIntent);
    }

    public static void stop(@NonNull Context context) {
        Intent deviceUsageServiceIntent = new Intent(context, DeviceUsageService.class);

        // If the service is running, onDestroy follows and sets status to STOPPED. Otherwise no
        // onDestroy follows, so STOPPED is set here.
        if (!context.stopService(deviceUsageServiceIntent)) {
            DeviceUsageService.status = DEVICE_USAGE_SERVICE_STATUS.STOPPED;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        logger.log(
                String.format("Start %s", DeviceDisplacementDetection.class.getSimpleName()),
                Log.DEBUG
        );

        // The service passes itself as the Context, so last-seen updates are built with this
        // service's context.
        this.deviceDisplacementDetection = new DeviceDisplacementDetection(this);
        this.deviceDisplacementDetection.start();

        IntentFilter userPresentIntentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);

        logger.log(
                String.format("Register %s", UserPresentReceiver.class.getSimpleName()),
                Log.DEBUG
        );

        // Registered here and unregistered in onDestroy. The pair must stay balanced, because
        // unregistering a receiver that was never registered throws.
        registerReceiver(this.userPresentReceiver, userPresentIntentFilter);

        // The check avoids starting AppCenter a second time when it is already configured in the
        // process.
        if (!AppCenter.isConfigured()) {
            AppCenter.start(
                    this.getApplication(),
                    BuildConfig.APP_CENTER_SECRET,
                    Analytics.class,
                    Crashes.class
            );

            logger.log(
                    String.format("Started %s", "AppCenter"),
                    Log.DEBUG
            );
        }
    }

    @Override
    public int onStartCommand(@NonNull Intent intent, int flags, int startId) {
        logger.log(
                String.format("Run %s in foreground", DeviceUsageService.class.getSimpleName()),
                Log.DEBUG
        );

        // onStartCommand can run several times for one instance. Each run reposts under the same
        // notification ID, so the foreground notification is replaced, not duplicated.
        Notification notification = new NotificationDeviceUsageServiceStarted(this).notificationCompatBuilder.build();

        // From Android 14 on, a foreground service type must be passed; here it is special use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(
                    NOTIFICATION_ID.DEVICE_USAGE_SERVICE.getId(),
                    notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
            );
        } else {
            startForeground(
                    NOTIFICATION_ID.DEVICE_USAGE_SERVICE.getId(),
                    notification
            );
        }

        // STARTED is set only after startForeground, so the STARTING set by the module covers the
        // gap until this point.
        DeviceUsageService.status = DEVICE_USAGE_SERVICE_STATUS.STARTED;

        // The default Service return value, START_STICKY, lets the system recreate the service
        // after its process is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        logger.log(
                String.format("Destroy %s", this.getClass().getSimpleName()),
                Log.DEBUG
        );

        // Null only if onCreate never reached the assignment.
        if (this.deviceDisplacementDetection != null) {
            logger.log(
                    String.format("Stop %s", DeviceDisplacementDetection.class.getSimpleName()),
                    Log.DEBUG
            );

            this.deviceDisplacementDetection.stop();
        }

        logger.log(
                String.format("Unregister %s", UserPresentReceiver.class.getSimpleName()),
                Log.DEBUG
        );

        unregisterReceiver(this.userPresentReceiver);

        // Set before the checks below, so the status reads STOPPED even when a notification
        // follows.
        DeviceUsageService.status = DEVICE_USAGE_SERVICE_STATUS.STOPPED;

        BatteryUtility batteryUtility = new BatteryUtility(this);
        DefaultSharedPreferencesUtility defaultSharedPreferencesUtility = new DefaultSharedPreferencesUtility(this);

        boolean deviceUsageServiceActivated = defaultSharedPreferencesUtility.getValue(
                DefaultSharedPreferencesUtility.DEVICE_USAGE_SERVICE_ACTIVATED,
                false
        );
        // A destroy while the flag is still true and optimization applies counts as unexpected and
        // posts the notification. A stop through the module clears the flag first, so it posts
        // nothing.
        boolean deviceUsageServiceStoppedUnexpectedly = deviceUsageServiceActivated
                && batteryUtility.isBatteryOptimizationEnabled();

        if (!deviceUsageServiceStoppedUnexpectedly) {
            return;
        }

        new NotificationDeviceUsageServiceBatteryOptimizationEnabled(this).send();
    }
}
