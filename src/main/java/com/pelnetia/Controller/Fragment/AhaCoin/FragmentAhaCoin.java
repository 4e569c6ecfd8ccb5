/*
 * Shows the user's coin balance, the referral sharing section and the coin history. onCreate wires
 * the views, loads a banner ad and sends the history request. It then sets up the referral section
 * only when Home.isEnabledLoyaltyPoint is set, and shows the balance cached in SPreferences.
 * WebServiceClient is given this activity as its Response listener, so the reply reaches
 * gotoGetResponse. That method builds three parallel lists and attaches a new CoinHistoryAdapter.
 * onResume reports a page event and a screen view to the Tracker obtained at the end of onCreate.
 */
package com.pelnetia.Controller.Fragment.AhaCoin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetia.Controller.AnalyticsApplication;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.pelnetia.Utils.SPreferences;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAhaCoin extends Activity implements Response {

  TextView mAhaCoins;
  TextView mReferralCode;
  TextView mShare;
  LinearLayout mShareLayout;
  TextView mInviteText;
  TextView mAhaTandC;
  RecyclerView mHistoryList;
  ImageView mClose;
  LinearLayoutManager mLayoutManager;
  LinearLayout mHistoryLayout;
  CoinHistoryAdapter adapter;
  ArrayList<String> bookingCode;
  ArrayList<Integer> loyaltyPoint;
  ArrayList<String> pointsAddedOn;
  private Tracker mTracker;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.fragment_aha_coins);

    mAhaCoins = (TextView) findViewById(R.id.aha_coins);
    mReferralCode = (TextView) findViewById(R.id.code);
    mShare = (TextView) findViewById(R.id.share);
    mShareLayout = (LinearLayout) findViewById(R.id.share_layout);
    mInviteText = (TextView) findViewById(R.id.invite);
    mAhaTandC = (TextView) findViewById(R.id.t_and_c);
    mHistoryList = (RecyclerView) findViewById(R.id.history_list);
    mHistoryLayout = (LinearLayout) findViewById(R.id.history);
    mClose = (ImageView) findViewById(R.id.close);

    AdView mAdView = new AdView(getApplicationContext());
    mAdView.setAdSize(AdSize.BANNER);
    mAdView.setAdUnitId(getApplicationContext().getString(R.string.ad_unit_ID));
    AdView mAdView1 = (AdView) findViewById(R.id.adView);
    AdRequest adRequest1 = new AdRequest.Builder().build();
    mAdView1.loadAd(adRequest1);

    mLayoutManager = new LinearLayoutManager(getApplicationContext());
    // Tells the RecyclerView that its own size does not depend on adapter contents, which spares a
    // full layout pass when items change.
    mHistoryList.setHasFixedSize(true);
    mHistoryList.setLayoutManager(mLayoutManager);

    mClose.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        // Like the about screen, close starts Home and does not finish this activity.
        startActivity(new Intent(getApplicationContext(), Home.class));
      }
    });

    // Sent before the referral section is set up. Rows appear only after gotoGetResponse handles
    // the reply.
    gotoGetLoyaltyInfo();

    if (Home.isEnabledLoyaltyPoint) {

      mShareLayout.setVisibility(View.VISIBLE);
      mShare.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {

          // Records the share as an AppsFlyer "af_invite" event before the share sheet opens.
          Map<String, Object> eventValue = new HashMap<>();
          eventValue.put("af_description", "Share referral code");
          AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_invite",eventValue);

          // The referral code is read from SPreferences on each tap. The amount quoted is
          // Home.referralUsedBy, the reward the new user gets.
          String msgToShare = "Hi, Use my referral code "
              + SPreferences.getinstance().getReferralCode(getApplicationContext())
              + " to earn "
              + Home.referralUsedBy
              + " AHA Coins and save money on your next outstation trip with AHA Taxis. Signup now https://play.google.com/store/apps/details?id=com.pelnetia";
          // An ACTION_SEND intent of type text/plain lets any app that accepts shared text receive
          // the message. It is started directly, without a chooser.
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_SEND);
          intent.putExtra(Intent.EXTRA_TEXT, msgToShare);
          intent.setType("text/plain");
          startActivity(intent);
        }
      });

      mReferralCode.setText(SPreferences.getinstance().getReferralCode(getApplicationContext()));
      mInviteText.setText(
          "Invite your friend to sign up on AHA website/app with the referral code and earn "
              + Home.referralUsedOf
              + " AHA coins for yourself & your friend");

      // Opens the terms with a slide-up enter animation; the terms screen closes with the matching
      // slide-down.
      mAhaTandC.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {

          Intent intent = new Intent(getApplicationContext(), AhaCoinTandCActivity.class);
          startActivity(intent);
          overridePendingTransition(R.anim.slide_up, 0);
        }
      });
    } else {

      mShareLayout.setVisibility(View.GONE);
    }

    // The balance view is written only when the stored value is not empty; otherwise the text from
    // the layout stays.
    if (!SPreferences.getinstance().getLoyaltyPoint(getApplicationContext()).equalsIgnoreCase("")) {

      mAhaCoins.setText(SPreferences.getinstance().getLoyaltyPoint(getApplicationContext()));
    }
    // The tracker has to be set here because onResume, which runs after onCreate, sends hits
    // through it.
    AnalyticsApplication application = (AnalyticsApplication) getApplication();
    mTracker = application.getDefaultTracker();
  }

  /**
   * Sends the logged-in user's id as a one-field JSON body with an empty header map. Registering
   * this activity as listener before the call is what routes the reply to gotoGetResponse.
   */
  public void gotoGetLoyaltyInfo() {
    HashMap<String, String> hashMap = new HashMap<String, String>();
    String data = "{\"loginId\":\""
        + SPreferences.getinstance().getUserId(getApplicationContext())
        + "\"}";
    WebServiceClient client = new WebServiceClient(this, hashMap);
    client.registerListener(this);
    client.getRowService(1, "https://www.taxiservice.example/auth/loyaltyHistory", data);
  }

  @Override public void gotoGetResponse(String data) {

    try {
      JSONObject jobj = new JSONObject(data);
      // statusCode is compared ignoring case. Any other status hides the history section. A JSON
      // error is printed and leaves the section's visibility as it was.
      if (jobj.getString("statusCode").equalsIgnoreCase("ok")) {

        mHistoryLayout.setVisibility(View.VISIBLE);

        // New lists are made for each reply, so a repeated request replaces the history instead of
        // adding to it.
        bookingCode = new ArrayList<>();
        loyaltyPoint = new ArrayList<>();
        pointsAddedOn = new ArrayList<>();

        JSONArray jsonArray = jobj.getJSONArray("loyalty");

        // Each entry needs bookingCode, an integer loyaltyPoint and pointsAddedOn. For example,
        // {"bookingCode":"B1","loyaltyPoint":-20,"pointsAddedOn":"2016-09-24T12:03:05"} becomes a
        // row showing -20 in red with the date Sep 24,2016. A missing key throws JSONException,
        // which skips building the adapter.
        for (int i = 0; i < jsonArray.length(); i++) {

          bookingCode.add(jsonArray.getJSONObject(i).getString("bookingCode"));
          loyaltyPoint.add(jsonArray.getJSONObject(i).getInt("loyaltyPoint"));
          pointsAddedOn.add(jsonArray.getJSONObject(i).getString("pointsAddedOn"));
        }

        adapter = new CoinHistoryAdapter(this, bookingCode, loyaltyPoint, pointsAddedOn);
        mHistoryList.setAdapter(adapter);
      } else {

        mHistoryLayout.setVisibility(View.GONE);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override protected void onResume() {
    super.onResume();

    // The page event is sent first. The screen name is then set on the tracker so that the
    // following screen-view hit carries it.
    mTracker.send(new HitBuilders.EventBuilder().setCategory("ahacoins_pageview")
        .setAction("ahacoins_visit")
        .setLabel("ahacoins")
        .build());
    mTracker.setScreenName("Image~" + "ahacoins");
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    // Limits analytics logging to errors; this is set again on each resume.
    GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.ERROR);
  }
}
