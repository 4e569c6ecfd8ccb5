/*
 * Stand-in for Google Analytics v4 (com.google.android.gms.analytics): its only served version, 8.4.0, does not load
 * beside the play-services 17 that ads, location and Firebase bring. Hits are written to the Android log.
 */
package com.google.android.gms.analytics;

public class Logger {
    int logLevel = LogLevel.WARNING;

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public static class LogLevel {
        public static final int VERBOSE = 0;
        public static final int INFO = 1;
        public static final int WARNING = 2;
        public static final int ERROR = 3;
    }
}
