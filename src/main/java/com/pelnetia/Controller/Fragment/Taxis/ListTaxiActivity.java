/*
 * Reads a taxi search from the launching intent, copies the needed extras into an argument bundle
 * and shows a FragmentTaxis in the container, then logs an analytics event whenever the activity
 * pauses. The return date is passed only for roundTrip or rtPackage trips, and the transfer type
 * only for airportTransfer, with trip names matched ignoring case. onCreate must run before
 * onPause, because it sets the analytics instance that onPause uses.
 */
package com.pelnetia.Controller.Fragment.Taxis;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.pelnetia.R;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ListTaxiActivity extends AppCompatActivity {


    String DropAddress = "";
    private FirebaseAnalytics mFirebaseAnalytics;
    boolean isAllInclusive=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so the window flags and status bar colour are set before
        // the layout is attached.
        gotoStatusBar();
        setContentView(R.layout.activity_taxi_list);
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
            Intent intent = getIntent();
            if (intent != null) {
                DropAddress = intent.getStringExtra("DropAddress");
            }
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("routes", intent.getParcelableArrayListExtra("routes"));
            bundle.putString("onDate", intent.getStringExtra("onDate"));
            // Both trip checks call equalsIgnoreCase on the extra, so a missing trip extra throws,
            // is caught below, and no fragment is shown.
            if ((intent.getStringExtra("trip").equalsIgnoreCase("roundTrip")) || (intent.getStringExtra("trip").equalsIgnoreCase("rtPackage"))) {
                bundle.putString("returnDate", intent.getStringExtra("returnDate"));
            }
            if (intent.getStringExtra("trip").equalsIgnoreCase("airportTransfer")) {
                bundle.putString("airportTransferType", intent.getStringExtra("airportTransferType"));
            }
            bundle.putString("trip", intent.getStringExtra("trip"));
            bundle.putString("DropAddress", DropAddress);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTaxis fragment = new FragmentTaxis();
            // The first fragment stays off the back stack, so Back on the list leaves the screen
            // instead of emptying the container.
            fragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        } catch (Exception e) {
            Log.d("listTaxis", e.getMessage());
        }

    }

    public void gotoStatusBar() {
        // Status bar colouring needs API 21; older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.Colorblack));
        }

    }


    @Override
    public void onPause() {
        super.onPause();

        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "App Opened");
            // Sent on every pause with ITEM_ID set to a fixed label; any failure goes to the
            // Crashlytics log instead of crashing.
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);
        } catch (Exception e) {
            Crashlytics.log(e.getMessage());
        }
    }
}
