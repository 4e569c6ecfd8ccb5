/*
 * Shown when a payment fails: it records analytics, resets the prime selection and selected
 * membership in SPreferences, and returns the user to Home after a short pause or on back press.
 */
package com.pelnetia.Controller.Fragment.Payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.pelnetia.Controller.AnalyticsApplication;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.pelnetia.Utils.SPreferences;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

public class PaymentFailureActivity extends Activity {
    private Tracker mTracker;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**Trackers */
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // The cast requires the app's Application to be AnalyticsApplication; the tracker is used
        // on every resume.
        mTracker = application.getDefaultTracker();
        setContentView(R.layout.activity_failure);

        // Prime is set back to selected and membership to 1 before leaving, so the next booking
        // starts from those values.
        SPreferences.getinstance().setPrimeSelected(getApplicationContext(),true);
        SPreferences.getinstance().setSelectedMemebership(getApplicationContext(),1);
        // Opens Home on the main thread 3000 ms, that is 3 seconds, after creation; this screen is
        // not finished when Home starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getApplicationContext(), Home.class));
            }
        },3000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes to the foreground, so each return counts another event
        // and screen view.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("paymentFailure_pageview")
                .setAction("paymentFailure_visit")
                .setLabel("paymentFailure")
                .setValue(1)
                .build());
        mTracker.setScreenName("Image~" + "paymentFailure");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.ERROR);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), Home.class));
    }
}
