package com.galberio;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

/**
 * Warns that usage detection is inactive because of battery optimization. Tapping it opens the
 * app's settings deep link, or the main activity when nothing resolves that link, and dismisses
 * the notification.
 */
public class NotificationDeviceUsageServiceBatteryOptimizationEnabled extends NotificationBase {
    public NotificationDeviceUsageServiceBatteryOptimizationEnabled(Context c) {
        super(c, "Besuche die Optionen", "Nutzungserkennung inaktiv");

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("standbycare://settings"));
        PackageManagerUtility packageManagerUtility = new PackageManagerUtility(c);

        if (!packageManagerUtility.isIntentSafe(intent)) {
            intent = new Intent(c, MainActivity.class);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The request code is the same device-usage id that the other usage notifications use, so
        // identical intents resolve to one shared PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                c,
                NOTIFICATION_ID.DEVICE_USAGE_SERVICE.getId(),
                intent,
                pendingIntentMutabilityFlag
        );

        // OnlyAlertOnce keeps a repeated send under the same id from alerting again, and LocalOnly
        // keeps the notification off bridged devices.
        this.notificationCompatBuilder.setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setLocalOnly(true)
                .setOnlyAlertOnce(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText("Die Nutzungserkennung ist wegen Akkuoptimierung inaktiv. Besuche die Optionen der stand-by.care App und folge den Anweisungen."));
    }

    public void send() {
        super.send(NOTIFICATION_ID.DEVICE_USAGE_SERVICE.getId());
    }
}
