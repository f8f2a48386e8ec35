/*
 * Checks where a tap on each of the two notifications leads. The content intent saved in the built
 * notification must carry the settings link, and MainActivity's manifest filter must take it. When
 * that filter is cleared, the intent must name MainActivity directly, so a tap still opens the app
 * when nothing resolves the link.
 */
package com.galberio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Application application = RuntimeEnvironment.getApplication();

    private Intent[] tapIntents() {
        NotificationBase[] notifications = {
                new NotificationDeviceUsageServiceStarted(application),
                new NotificationDeviceUsageServiceBatteryOptimizationEnabled(application)
        };
        Intent[] intents = new Intent[notifications.length];

        for (int i = 0; i < notifications.length; i++) {
            // Each notification is built only to read its content intent, and the shadow gives
            // back the Intent saved inside that PendingIntent.
            PendingIntent tap = notifications[i].notificationCompatBuilder.build().contentIntent;
            intents[i] = shadowOf(tap).getSavedIntent();
        }

        return intents;
    }

    @Test
    public void aTapOpensTheSettingsLinkThatMainActivityTakes() {
        for (Intent intent : tapIntents()) {
            assertEquals("standbycare://settings", intent.getDataString());
            ResolveInfo resolved = application.getPackageManager().resolveActivity(intent, 0);
            assertEquals(MainActivity.class.getName(), resolved.activityInfo.name);
        }
    }

    @Test
    public void aTapOpensMainActivityWhenNothingTakesTheLink() {
        ComponentName mainActivity = new ComponentName(application, MainActivity.class);
        // Clearing MainActivity's intent filters in the shadow package manager leaves no activity
        // that resolves the link.
        shadowOf(application.getPackageManager()).clearIntentFilterForActivity(mainActivity);

        for (Intent intent : tapIntents()) {
            assertEquals(mainActivity, intent.getComponent());
        }
    }
}
