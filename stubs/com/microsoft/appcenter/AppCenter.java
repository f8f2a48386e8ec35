package com.microsoft.appcenter;

import android.app.Application;

/**
 * Stand-in for the App Center SDK (crash and analytics service), which would send to its maker's
 * servers. It only remembers that it was started.
 */
public final class AppCenter {
    private static boolean configured;

    public static boolean isConfigured() {
        return configured;
    }

    public static void start(Application application, String appSecret, Class<?>... services) {
        configured = true;
    }
}
