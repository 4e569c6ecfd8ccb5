/*
 * Shows the about screen as an activity: it inflates the layout, sends the user to Home when the
 * close icon is tapped, and loads a banner ad into the ad view declared in the layout.
 */
package com.pelnetia.Controller.Fragment.About;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class FragmentAbout extends Activity
{

    ImageView mclose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An exception in any step below is caught and ignored, so a failing step ends the setup
        // quietly without closing the activity.
        try {

            setContentView(R.layout.fragment_about);
            mclose=(ImageView)findViewById(R.id.close);

            mclose.setOnClickListener(v ->

            {
                // Opens Home with a new intent and does not call finish() on this activity.
                startActivity(new Intent(getApplicationContext(), Home.class));
            });

            AdView mAdView = new AdView(getApplicationContext());
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(getApplicationContext().getString(R.string.ad_unit_ID));
            // The ad request is loaded into the view taken from the layout.
            AdView mAdView1=(AdView)findViewById(R.id.adView);
            AdRequest adRequest1 = new AdRequest.Builder()
                    .build();
            mAdView1.loadAd(adRequest1);

        }catch (Exception e) {

        }

    }


}
