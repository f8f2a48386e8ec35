package com.microsoft.appcenter.crashes;

/**
 * Stand-in for App Center's crash reporting service; only its class is handed to AppCenter.start.
 */
public final class Crashes {
}
