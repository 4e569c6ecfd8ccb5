/*
 * Lists the logged-in user's memberships, as an activity. onCreate posts the saved token to a
 * membership-detail endpoint, with this activity as the WebServiceClient listener. The reply is
 * checked with org.json for its status, then deserialized again with Gson, and its list feeds a
 * MembershipDetailAdapter. A non-"ok" reply hides the list and shows the server message. Tapping a
 * row stores its index in the static position field.
 */
package com.pelnetia.Controller.Fragment.AhaPrime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnetia.BO.AhaGoldMembershipDetails;
import com.pelnetia.BO.BaseAhaGoldMembershipDetails;
import com.pelnetia.BO.CouponEntry;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.pelnetia.Utils.SPreferences;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FragmentMembershipDetail extends Activity implements Response {

    ListView mMembershipList;
    TextView mNoCoupon;
    String urlType;
    /**
     * Static, so other classes can read the index of the last tapped row. It is 0 until a row is
     * tapped.
     */
    public static int position;
    ArrayList<AhaGoldMembershipDetails> ahaGoldMembershipDetails;
    ArrayList<CouponEntry> couponEntries;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_membership_detail);


        mMembershipList = (ListView) findViewById(R.id.membership_list);
        mNoCoupon       = (TextView) findViewById(R.id.no_coupon);

        // The list stays empty until the reply arrives in gotoGetResponse.
        gotoGetPrimeDetails();

        mMembershipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {

                // A tap only records the index and does not navigate anywhere.
                position=positions;

            }
        });

    }

    //=============================================================================================
    //MEMBERSHIP DETAILS API
    //=============================================================================================
    public void gotoGetPrimeDetails() {
        urlType = "getMembershipDetail";
        final HashMap<String, String> mParams = new HashMap<String, String>();
        String mToken = SPreferences.getinstance().getToken(getApplicationContext());
        // The stored token is placed between literal quote marks without escaping.
        String data = "{\"token\":\"" + mToken + "\"}";

        WebServiceClient mWebServiceClients = new WebServiceClient(FragmentMembershipDetail.this, mParams);
        mWebServiceClients.registerListener(this);
        mWebServiceClients.getRowService(1, "https://www.cabservice.example/auth/getMembershipDetailOfUser", data);
    }

    //=============================================================================================
    // ALL THE RESPONSE GET FROM THIS FUNCTION
    //=============================================================================================
    @Override
    public void gotoGetResponse(String response) {
        //parse json object
        Gson gson = new Gson();

        // Every exception is caught and ignored, so a bad reply leaves the screen exactly as it
        // was.
        try {
            if (urlType.equalsIgnoreCase("getMembershipDetail")) {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("statusCode").equalsIgnoreCase("ok")) {
                    mNoCoupon.setVisibility(View.GONE);
                    mMembershipList.setVisibility(View.VISIBLE);
                    // Gson maps the same reply onto BaseAhaGoldMembershipDetails. Its list field
                    // must match the JSON key to be filled.
                    BaseAhaGoldMembershipDetails mBaseAhaGoldMembershipDetails = gson.fromJson(response, BaseAhaGoldMembershipDetails.class);
                    ahaGoldMembershipDetails = mBaseAhaGoldMembershipDetails.ahaGoldMembershipDetails;

                    // Each pass overwrites couponEntries, so it ends up holding the last
                    // membership's coupon entries. An empty list leaves it unchanged.
                    for(int i =0;i<ahaGoldMembershipDetails.size();i++) {
                        couponEntries=mBaseAhaGoldMembershipDetails.ahaGoldMembershipDetails.get(i).couponEntry;
                    }

                    // The adapter gets the application context, the row layout and the freshly
                    // parsed list.
                    MembershipDetailAdapter membershipDetailAdapter = new MembershipDetailAdapter(getApplicationContext(), R.layout.membership_detail_layout, ahaGoldMembershipDetails);
                    mMembershipList.setAdapter(membershipDetailAdapter);
                    //notify the adapter
                    membershipDetailAdapter.notifyDataSetChanged();
                }
                else {
                    // The text view doubles as the place for the server's failure message.
                    mNoCoupon.setVisibility(View.VISIBLE);
                    mMembershipList.setVisibility(View.GONE);
                    mNoCoupon.setText(jsonObject.getString("message"));
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens Home instead of returning to the previous screen.
        startActivity(new Intent(getApplicationContext(), Home.class));
    }
}
