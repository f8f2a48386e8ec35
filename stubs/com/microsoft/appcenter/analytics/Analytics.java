package com.microsoft.appcenter.analytics;

/**
 * Stand-in for App Center's analytics service; only its class is handed to AppCenter.start.
 */
public final class Analytics {
}
