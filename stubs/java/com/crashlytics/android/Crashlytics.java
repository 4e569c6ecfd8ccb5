/*
 * Stand-in for the crash reporting SDK's Crashlytics class, which no registry serves: it writes the message to the
 * Android log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(String msg) {
        Log.e("Crashlytics", String.valueOf(msg));
    }
}
