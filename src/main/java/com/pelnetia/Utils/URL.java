package com.pelnetia.Utils;

/**
 * Values the screens share: the Places API key that the app's start fetches, and whether the location search
 * needs the GPS.
 */
public class URL {
    public static String API_KEY = "";
    public static boolean GPS_REQUIRED = false;
}
