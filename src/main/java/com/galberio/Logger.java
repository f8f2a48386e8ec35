/*
 * Writes messages to Logcat, under the tag "ReactNative" unless a tag is given.
 */
package com.galberio;

import android.util.Log;

public class Logger {
    private final String TAG = "ReactNative";

    public void log(String message, Integer logLevel, String tag) {
        // The boxed level is unboxed here, so a null level throws.
        Log.println(logLevel, tag, message);
    }

    public void log(String message, Integer logLevel) {
        this.log(message, logLevel, TAG);
    }
}
