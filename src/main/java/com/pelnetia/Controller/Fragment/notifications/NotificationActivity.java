/*
 * Lists the user's notifications fetched from the server, with a banner ad taken from the layout.
 * onCreate sets up the views, starts the request through gotogetNotification and wires the close
 * and row clicks. WebServiceClient then calls gotoGetResponse, which parses the reply, fills
 * notificationData and hands it to NotificationAdapter. Tapping a row opens its blog link in
 * CheckInterstitialTagActivity when one exists, and otherwise opens the offers screen.
 */
package com.pelnetia.Controller.Fragment.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnetia.BO.BaseNotificationEntity;
import com.pelnetia.BO.Data;
import com.pelnetia.Controller.Fragment.Book.CheckInterstitialTagActivity;
import com.pelnetia.Controller.Fragment.Offers.FragmentOffers;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity implements Response {
    ListView mNotifcationListView;
    ArrayList<String> notificationTypeArray;
    /**
     * Rows currently shown; the row click handler reads from it by position, so it must stay the
     * same list the adapter was given.
     */
    ArrayList<Data> notificationData;
    /**
     * The parsed data list from the last reply, from which notificationData is copied.
     */
    ArrayList<Data> data;
    NotificationAdapter adapter;
    ImageView mClose;
    TextView mNoNotification;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        mNoNotification = findViewById(R.id.no_notification);
        mNotifcationListView = findViewById(R.id.notification_recycler);
        mClose = findViewById(R.id.close);
        notificationTypeArray = new ArrayList<>();

        AdView mAdView = new AdView(getApplicationContext());
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getApplicationContext().getString(R.string.ad_unit_ID));
        // The ad on screen is the AdView declared in the layout, loaded with a default request.
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The request starts before the click handlers are attached, and its reply arrives later
        // through gotoGetResponse.
        gotogetNotification();
        mClose.setOnClickListener(v -> finish());

        mNotifcationListView.setOnItemClickListener((parent, view, position, id) -> {
            // An item with a blog URL opens that URL, with isFromNotification set so the target
            // can tell where it was opened from. Any other item opens the offers list.
            if (notificationData.get(position).getBlogUrl() != null) {
                Intent intent = new Intent(getApplicationContext(), CheckInterstitialTagActivity.class);
                intent.putExtra("url", notificationData.get(position).getBlogUrl());
                intent.putExtra("isFromNotification", true);
                startActivity(intent);
            } else {
                startActivity(new Intent(getApplicationContext(), FragmentOffers.class));
            }
        });
    }

    public void gotogetNotification() {
        String url = "https://analytics.rideservice.example/analytics-service/notification/getNotification";
        HashMap<String, String> map = new HashMap<>();
        WebServiceClient mWebHandler = new WebServiceClient(this, map);
        // Registering this activity as listener makes the client deliver the reply to
        // gotoGetResponse.
        mWebHandler.registerListener(this);
        mWebHandler.getWebService(1, url);
    }

    @Override
    public void gotoGetResponse(String result) {

        Gson gson = new Gson();

        try {
            JSONObject json = new JSONObject(result);
            // Gson parses the whole reply into entities, while the raw JSONObject is used for the
            // status check and the item count.
            BaseNotificationEntity notificationEntity = gson.fromJson(json.toString(), BaseNotificationEntity.class);
            // The list is rebuilt on every reply, so entries from an earlier reply are never mixed
            // with new ones.
            notificationData = new ArrayList<>();
            // Success is read from the nested status object and compared case-insensitively with
            // "SUCCESS". Any other status leaves the screen unchanged.
            if (json.getJSONObject("status").getString("status").equalsIgnoreCase("SUCCESS")) {
                JSONArray jsonArray = json.getJSONArray("data");
                if (jsonArray.length() > 0) {
                    mNoNotification.setVisibility(View.GONE);
                    data = notificationEntity.data;
                    // Copies as many entries as the raw array holds; for example, three JSON items
                    // copy data[0] to data[2].
                    for (int i = 0; i < jsonArray.length(); i++) {
                        notificationData.add(data.get(i));
                    }
                    adapter = new NotificationAdapter(NotificationActivity.this, R.layout.layout_notification_item, notificationData);
                    mNotifcationListView.setAdapter(adapter);
                } else {
                    // An empty array shows the no-notification message, and no adapter is set.
                    mNoNotification.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
        }
    }
}
