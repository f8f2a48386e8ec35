/*
 * Builds one notification on a shared channel and posts it under an id the caller chooses. The
 * constructor sets up a NotificationCompat builder with text, title, colour and icon, and
 * registers the channel on API 26 and later. Subclasses then add their own intent and style to the
 * same builder. send turns whatever the builder holds at that moment into a notification.
 */
package com.galberio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

public class NotificationBase {
    public String notificationText;
    public String notificationTitle;
    public String notificationChannelId;

    public final NotificationCompat.Builder notificationCompatBuilder;
    public final NotificationManagerCompat notificationManagerCompat;
    public final Logger logger = new Logger();

    /**
     * Always FLAG_IMMUTABLE. Subclasses pass it when they create PendingIntents, because Android
     * 12 and later reject PendingIntents that state no mutability.
     */
    public final int pendingIntentMutabilityFlag;

    public NotificationBase(Context c, String notificationText, String notificationTitle) {
        pendingIntentMutabilityFlag = PendingIntent.FLAG_IMMUTABLE;

        notificationChannelId = c.getString(R.string.notification_channel_id);

        notificationCompatBuilder = new NotificationCompat.Builder(c, notificationChannelId)
                .setColor(ContextCompat.getColor(c, R.color.notification))
                .setContentText(notificationText)
                .setContentTitle(notificationTitle)
                .setSmallIcon(R.drawable.ic_stat_notification);

        this.notificationText = notificationText;
        this.notificationTitle = notificationTitle;
        notificationManagerCompat = NotificationManagerCompat.from(c);

        // Channels exist only from API 26. On those versions a notification posted to an
        // unregistered channel id is not shown, so registering here means each constructed
        // instance can be sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, only on API 26+
            NotificationManager notificationManager = c.getSystemService(NotificationManager.class);
            NotificationChannel channel = new NotificationChannel(notificationChannelId, c.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription(c.getString(R.string.notification_channel_description));

            // Register the channel with the system
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void send(int notificationId) {
        // The builder is built on every send, so settings a subclass adds after construction are
        // included. Reusing an id replaces the notification already shown under it.
        Notification notification = this.notificationCompatBuilder.build();

        logger.log(String.format("Send notification %d with title \"%s\"", notificationId, this.notificationTitle), Log.VERBOSE);
        notificationManagerCompat.notify(notificationId, notification);
    }
}
