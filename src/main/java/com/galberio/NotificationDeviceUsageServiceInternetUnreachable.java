package com.galberio;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

/**
 * Tells the user that usage detection has no internet connection, and offers an action button that
 * opens the system wireless settings.
 */
public class NotificationDeviceUsageServiceInternetUnreachable extends NotificationBase {
    public NotificationDeviceUsageServiceInternetUnreachable(Context c) {
        super(c, "Keine Internetverbindung", "Nutzungserkennung gestört");

        // CLEAR_TASK together with NEW_TASK starts the settings screen in a fresh task and clears
        // any activities already in that task.
        Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(c, NOTIFICATION_ID.DEVICE_USAGE_SERVICE.getId(), intent, pendingIntentMutabilityFlag);

        // The PendingIntent is attached only as an action, not as the content intent, and
        // auto-cancel is not set, so the notification stays until something replaces it under the
        // shared usage id.
        this.notificationCompatBuilder.addAction(0, "Netzwerkeinstellungen öffnen", pendingIntent)
                .setLocalOnly(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText("Die stand-by.care Nutzungserkennung benötigt eine Internetverbindung. Du bist nicht mit dem Internet verbunden. Aktiviere mobile Daten, verbinde dich über WiFi oder schalte den Flugmodus/Energiesparmodus aus."));
    }

    public void send() {
        super.send(NOTIFICATION_ID.DEVICE_USAGE_SERVICE.getId());
    }
}
