/*
 * Stand-in for Google Analytics v4 (com.google.android.gms.analytics): its only served version, 8.4.0, does not load
 * beside the play-services 17 that ads, location and Firebase bring. Hits are written to the Android log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String name) {
        screenName = name;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> params = new HashMap<>(hit);
        params.put("screenName", screenName);
        Log.d("Analytics", trackingId + " " + params);
    }
}
