package com.galberio;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

/**
 * Ongoing status notification shown while usage detection runs. It has only a title and expanded
 * text, since the content text is null. Tapping it opens the settings deep link, or the main
 * activity if nothing handles that link.
 */
public class NotificationDeviceUsageServiceStarted extends NotificationBase {
    public NotificationDeviceUsageServiceStarted(Context c) {
        super(c, null, "Nutzungserkennung aktiv");

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("standbycare://settings"));
        PackageManagerUtility packageManagerUtility = new PackageManagerUtility(c);

        // isIntentSafe is false when no installed activity handles the standbycare scheme, so an
        // explicit intent to MainActivity is used instead.
        if (!packageManagerUtility.isIntentSafe(intent)) {
            intent = new Intent(c, MainActivity.class);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                c,
                NOTIFICATION_ID.DEVICE_USAGE_SERVICE.getId(),
                intent,
                pendingIntentMutabilityFlag
        );

        this.notificationCompatBuilder.setContentIntent(pendingIntent)
                .setLocalOnly(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText("Diese Benachrichtigung bleibt bestehen solange die Nutzungserkennung aktiv ist."));
    }

    /**
     * Shares its id with the warning notifications, so sending one of those replaces this one, and
     * the reverse.
     */
    public void send() {
        super.send(NOTIFICATION_ID.DEVICE_USAGE_SERVICE.getId());
    }
}
