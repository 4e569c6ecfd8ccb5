/*
 * Wraps a SharedPreferences instance as a string and long store. Every access locks this object,
 * and each write commits before returning. sizeInBytes measures the stored data as the UTF-8
 * length of all values joined together.
 */
package com.amazon.payments.hosted.mobile;

import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * The PreferenceStore class is a primitive key-value persistence backed by
 * SharedPreferences.
 */
public class PreferenceStore {
    private SharedPreferences prefs;

    public PreferenceStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public synchronized void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is persisted by the time putString returns.
        editor.commit();
    }

    synchronized void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public synchronized String getString(String key) {
        // Returns null for a missing key.
        return prefs.getString(key, null);
    }

    synchronized long getLong(String key) {
        // A missing key reads as 0, the same as a stored 0.
        return prefs.getLong(key, 0L);
    }

    public synchronized boolean contains(String key) {
        return prefs.contains(key);
    }

    synchronized void clear() {
        SharedPreferences.Editor edit = prefs.edit();
        edit.clear();
        edit.commit();
    }

    /**
     * Returns the UTF-8 byte length of all stored values concatenated.
     */
    long sizeInBytes() throws UnsupportedEncodingException {
        // Takes the same lock as the synchronized methods, so no write can interleave with this
        // snapshot.
        synchronized (this) {
            StringBuilder contents = new StringBuilder();
            Map<String, ?> map = prefs.getAll();
            if (null == map) {
                return 0L;
            }
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                // Non-string values count by their toString text, so a long 1234 adds 4 bytes.
                // Keys are not counted.
                contents.append(entry.getValue().toString());
            }
            return contents.toString().getBytes("UTF-8").length;
        }
    }
}
