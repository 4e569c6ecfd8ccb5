/*
 * Whenever Firebase issues a new instance token, fetches it and stores it through SPreferences as
 * the device ID.
 */
package com.pelnetia.Controller.gcm;

import com.pelnetia.Utils.SPreferences;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        SPreferences.getinstance().setDeviceId(getApplicationContext(), refreshedToken);
    }
}
