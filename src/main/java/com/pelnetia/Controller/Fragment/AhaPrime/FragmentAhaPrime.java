/*
 * Shows three membership plans loaded from the server and lets the user pick one and go on to buy
 * it. onCreate binds the views, starts the plan request and clears the prime-selected flag. The
 * server reply reaches gotoGetResponse, which stores the plan list, fills each tile with its
 * plan's discount and highlights the middle tile. A tile tap first sets selectedPosition and then
 * restyles the tiles; selectedTab reads the plan at selectedPosition, fills the summary and writes
 * the static membershipId and agmFee, so selectedPosition must be set before it runs. Join now
 * routes to login, payment or profile from stored preferences, and close and back set the
 * prime-selected flag and open Home.
 */
package com.pelnetia.Controller.Fragment.AhaPrime;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetia.BO.AhaGold;
import com.pelnetia.BO.BaseAhaPrimeMembership;
import com.pelnetia.Controller.Fragment.UserProfile.FragmentUserProfile;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.pelnetia.Utils.SPreferences;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FragmentAhaPrime extends Activity implements Response {

    ImageView  mCircle1,mCircle2,mCircle3,mClose;
    LinearLayout mPrime1,mPrime2,mPrime3;
    TextView mNoOfTrips,mRs1,mRs2,mRs3,mAmount1,mAmount2,mAmount3,mDiscountTrip1,mDiscountTrip2,mDiscountTrip3,mDiscount,mValidity,mPlanType,mJoinNow;
    /**
     * Starts at 1 to match the middle tile that gotoGetResponse highlights by default.
     */
    int selectedPosition=1;
    String urltype;
    /**
     * Fee of the currently selected plan, written by selectedTab; being public static, it can be
     * read without an instance of this activity.
     */
    public static String agmFee;
    ArrayList<AhaGold> ahaGold;
    /**
     * Numeric id of the currently selected plan, parsed in selectedTab.
     */
    static int membershipId;
    /**
     * Copy of the parsed plans that selectedTab indexes with selectedPosition.
     */
    ArrayList<AhaGold> ahaGoldArrayList;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_aha_prime);
            mClose = (ImageView) findViewById(R.id.close);
            mNoOfTrips = (TextView) findViewById(R.id.no_of_trips);
            mDiscount = (TextView) findViewById(R.id.discount);
            mValidity = (TextView) findViewById(R.id.validity);
            mJoinNow = (TextView) findViewById(R.id.join_now);
            mPrime1 = (LinearLayout) findViewById(R.id.prime1);
            mPrime2 = (LinearLayout) findViewById(R.id.prime2);
            mPrime3 = (LinearLayout) findViewById(R.id.prime3);
            mCircle1 = (ImageView) findViewById(R.id.circle1);
            mCircle2 = (ImageView) findViewById(R.id.circle2);
            mCircle3 = (ImageView) findViewById(R.id.circle3);
            mRs1 = (TextView) findViewById(R.id.rs1);
            mRs2 = (TextView) findViewById(R.id.rs2);
            mRs3 = (TextView) findViewById(R.id.rs3);
            mAmount1 = (TextView) findViewById(R.id.amount1);
            mAmount2 = (TextView) findViewById(R.id.amount2);
            mAmount3 = (TextView) findViewById(R.id.amount3);
            mPlanType = (TextView) findViewById(R.id.plan_type);
            mDiscountTrip1 = (TextView) findViewById(R.id.discount_per_trip1);
            mDiscountTrip2 = (TextView) findViewById(R.id.discount_per_trip2);
            mDiscountTrip3 = (TextView) findViewById(R.id.discount_per_trip3);
            // Registers this activity as the listener, so the reply comes back through
            // gotoGetResponse.
            gotogetPrimeMembership();
            // Cleared while this screen is shown; the close button and back press set it to true
            // again.
            SPreferences.getinstance().setPrimeSelected(getApplicationContext(), false);
            // Each tile handler sets selectedPosition before calling selectedTab, because
            // selectedTab reads the plan from that field rather than from the tile it is given.
            mPrime1.setOnClickListener(v -> {
                selectedPosition=0;
                selectedTab(mPrime1,mCircle1,mRs1,mAmount1,mDiscountTrip1);
                unSelectedTab(mPrime2,mCircle2,mRs2,mAmount2,mDiscountTrip2);
                unSelectedTab(mPrime3,mCircle3,mRs3,mAmount3,mDiscountTrip3);
            });
            mPrime2.setOnClickListener(v -> {
                selectedPosition=1;
                unSelectedTab(mPrime1,mCircle1,mRs1,mAmount1,mDiscountTrip1);
                selectedTab(mPrime2,mCircle2,mRs2,mAmount2,mDiscountTrip2);
                unSelectedTab(mPrime3,mCircle3,mRs3,mAmount3,mDiscountTrip3);
            });
            mPrime3.setOnClickListener(v -> {
                selectedPosition=2;
                unSelectedTab(mPrime1,mCircle1,mRs1,mAmount1,mDiscountTrip1);
                unSelectedTab(mPrime2,mCircle2,mRs2,mAmount2,mDiscountTrip2);
                selectedTab(mPrime3,mCircle3,mRs3,mAmount3,mDiscountTrip3);
            });
            mJoinNow.setOnClickListener(v -> {
                try {
                    String token = SPreferences.getinstance().getToken(getApplicationContext());
                    // An empty stored token sends the user to the mobile-number login screen
                    // first.
                    if (token.equalsIgnoreCase("")) {
                        startActivity(new Intent(getApplicationContext(), FragmentAhaPrimeLogin.class));
                        overridePendingTransition(R.anim.slide_righttoleft, 0);
                    }
                    else if ((!SPreferences.getinstance().getEmail(getApplicationContext()).equalsIgnoreCase("") && !SPreferences.getinstance().getUser(getApplicationContext()).equalsIgnoreCase("") && !SPreferences.getinstance().getEmail(getApplicationContext()).equalsIgnoreCase(SPreferences.getinstance().getMobileno(getApplicationContext())) && !SPreferences.getinstance().getUser(getApplicationContext()).equalsIgnoreCase(SPreferences.getinstance().getMobileno(getApplicationContext())))) {
                            startActivity(new Intent(getApplicationContext(), FragmentPrimePayment.class));
                            overridePendingTransition(R.anim.slide_righttoleft, 0);
                    }else {
                        Intent intent_ = new Intent(getApplicationContext(), FragmentUserProfile.class);
                        // Passed as false to tell the profile screen it was not opened from Home.
                        intent_.putExtra("isFromHome", false);
                        startActivity(intent_);
                        overridePendingTransition(R.anim.slide_righttoleft, 0);
                    }
                } catch (Exception e) {

                }
            });
            // Marks the prime screen as already handled before returning to Home.
            mClose.setOnClickListener(v->{
                SPreferences.getinstance().setPrimeSelected(getApplicationContext(), true);
                startActivity(new Intent(getApplicationContext(), Home.class));
            });

        } catch (Exception e) {

        }
    }

    public void gotogetPrimeMembership(){
        try {
            // Records which request is in flight; gotoGetResponse only handles the reply when this
            // value matches.
            urltype="getPrimeMembership";
            HashMap<String, String> headers = new HashMap<>();
            WebServiceClient serviceCall = new WebServiceClient(this, headers);
            serviceCall.registerListener(this);
            serviceCall.getWebService(0, "https://api.taxiservice.example/auth/getAllMembershipDetails");
        }catch (Exception e){}
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void gotoGetResponse(String res) {
        // Parses the reply twice: as a JSONObject to check statusCode and the ahaGold key, then
        // with Gson into BaseAhaPrimeMembership for the plan list.
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(res);
            if(urltype.equalsIgnoreCase("getPrimeMembership")) {
                 if (jsonObject.getString("statusCode").equalsIgnoreCase("ok")) {
                    if(jsonObject.has("ahaGold")) {
                        BaseAhaPrimeMembership membership = gson.fromJson(res, BaseAhaPrimeMembership.class);
                        ahaGold=membership.ahaGold;
                        ahaGoldArrayList=new ArrayList<>();
                        // Plans 0, 1 and 2 feed tiles 1, 2 and 3, so the list must hold at least
                        // three plans.
                        mAmount1.setText(ahaGold.get(0).getDiscountPerTrip());
                        mAmount2.setText(ahaGold.get(1).getDiscountPerTrip());
                        mAmount3.setText(ahaGold.get(2).getDiscountPerTrip());
                        // Must be filled before selectedTab below, which reads the summary values
                        // from this list.
                        ahaGoldArrayList.addAll(ahaGold);
                        // Highlights the middle tile using the current selectedPosition, which is
                        // 1 unless a tile was tapped before the reply arrived.
                        selectedTab(mPrime2,mCircle2,mRs2,mAmount2,mDiscountTrip2);
                    }
                    else
                        startActivity(new Intent(getApplicationContext(), Home.class));


                } else {
                    startActivity(new Intent(getApplicationContext(), Home.class));
                }
            }
        }catch (Exception e){}
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void selectedTab(LinearLayout mLinearLayout,ImageView ivTmp,TextView tvTitle,TextView tvCost,TextView mDiscountPerTrip){
        try {
            // Converts 75 dp to pixels; with density 2.0, 75 * 2.0 + 0.5 = 150.5, truncated to 150
            // px.
            float scale = this.getApplicationContext().getResources().getDisplayMetrics().density;//pixel for dp
            int pixels = (int) (75 * scale + 0.5f);
            // Width 0 with weight 1 shares the row equally among the three tiles, and bottom
            // gravity makes the taller selected tile rise above the 70 dp unselected ones.
            LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams(0,pixels,1);
            imageparams.gravity=Gravity.BOTTOM;
            mLinearLayout.setLayoutParams(imageparams);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mLinearLayout.setElevation(10);
            }
            mLinearLayout.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
            tvTitle.setTextColor(getApplicationContext().getResources().getColor(R.color.dark_orange));
            mDiscountPerTrip.setTextColor(getApplicationContext().getResources().getColor(R.color.dark_orange));
            tvCost.setTextColor(getApplicationContext().getResources().getColor(R.color.dark_orange));
            ivTmp.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_orange));
            // The summary always comes from the plan at selectedPosition, whichever tile was
            // passed in.
            mNoOfTrips.setText(ahaGoldArrayList.get(selectedPosition).getNoOfTrips());
            mDiscount.setText(ahaGoldArrayList.get(selectedPosition).getDiscountPerTrip());
            mValidity.setText(String.format("%s Months",ahaGoldArrayList.get(selectedPosition).getPlanDurationInMonth()));
            mPlanType.setText(ahaGoldArrayList.get(selectedPosition).getPlan());
            // Parsed from the plan's id string and stored statically together with agmFee for the
            // purchase step.
            membershipId= Integer.parseInt(ahaGoldArrayList.get(selectedPosition).getId());
            agmFee=ahaGoldArrayList.get(selectedPosition).getFees();
            // With a fee of "499" the button reads "Buy now @ " followed by the rs string resource
            // and " 499".
            mJoinNow.setText(String.format("Buy now @ %s %s",getApplicationContext().getResources().getString(R.string.rs),ahaGoldArrayList.get(selectedPosition).getFees()));
        }catch (Exception e){}
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void unSelectedTab(LinearLayout mLinearLayout,ImageView ivTmp,TextView tvTitle,TextView tvCost,TextView mDiscountPerTrip){
        try {
            float scale = this.getApplicationContext().getResources().getDisplayMetrics().density;//pixel for dp
            // 70 dp, 5 dp shorter than a selected tile; with density 2.0 this gives 140 px.
            int pixels = (int) (70 * scale + 0.5f);
            LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams(0,pixels,1);
            imageparams.gravity=Gravity.BOTTOM;
            mLinearLayout.setLayoutParams(imageparams);
            // Clears the elevation that selectedTab may have set on this tile.
            mLinearLayout.setElevation(0);
            mLinearLayout.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.light_gray));
            tvTitle.setTextColor(getApplicationContext().getResources().getColor(R.color.gray));
            tvCost.setTextColor(getApplicationContext().getResources().getColor(R.color.gray));
            mDiscountPerTrip.setTextColor(getApplicationContext().getResources().getColor(R.color.gray));
            ivTmp.setColorFilter(getApplicationContext().getResources().getColor(R.color.gray));
        }catch (Exception e){}
    }

    /**
     * Does not call the superclass method, so back does not finish this activity; it opens Home
     * instead, the same way the close button does.
     */
    @Override
    public void onBackPressed() {
        try {
            SPreferences.getinstance().setPrimeSelected(getApplicationContext(), true);
            startActivity(new Intent(getApplicationContext(), Home.class));
        }
        catch (Exception e){

        }
    }
}
