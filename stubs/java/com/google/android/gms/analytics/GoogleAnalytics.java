/*
 * Stand-in for Google Analytics v4 (com.google.android.gms.analytics): its only served version, 8.4.0, does not load
 * beside the play-services 17 that ads, location and Firebase bring. Hits are written to the Android log.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Logger logger = new Logger();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public Logger getLogger() {
        return logger;
    }
}
