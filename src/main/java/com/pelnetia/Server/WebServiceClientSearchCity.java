package com.pelnetia.Server;

import android.app.Activity;

import java.util.Map;

/**
 * The web service client of the city search: the same calls, made on every keystroke.
 */
public class WebServiceClientSearchCity extends WebServiceClient {

    public WebServiceClientSearchCity(Activity activity, Map<String, String> headers) {
        super(activity, headers);
    }
}
