/*
 * Shows the confirmation for a newly active membership, as an activity. It parses a JSON string
 * from the "ahaGoldMembershipDetails" intent extra into ten text views, reformatting the start and
 * end dates through changeDateFormat. It also loads a Google Mobile Ads banner into the layout's
 * adView. A button opens FragmentMembershipDetail, and back always leads to Home.
 */
package com.pelnetia.Controller.Fragment.AhaPrime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAhaPrimeThankyou extends Activity {

    TextView mPlanType,mFeePaid,mTranscId,mAgmCode,mMembershipName,mValidFrom,mValidTo,mNoOfTrips,mDiscount,mPaymentGateway;
    TextView mViewMembership;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thankyou_aha_prime);

        mPlanType       = (TextView)findViewById(R.id.plan_type);
        mFeePaid        = (TextView)findViewById(R.id.fee_paid);
        mTranscId       = (TextView)findViewById(R.id.transc_id);
        mAgmCode        = (TextView)findViewById(R.id.agm_code);
        mMembershipName = (TextView)findViewById(R.id.mem_name);
        mValidFrom      = (TextView)findViewById(R.id.valid_from);
        mValidTo        = (TextView)findViewById(R.id.valid_to);
        mNoOfTrips      = (TextView)findViewById(R.id.no_of_trips);
        mDiscount       = (TextView)findViewById(R.id.discount);
        mPaymentGateway = (TextView)findViewById(R.id.payment_gateway);

        mViewMembership = (TextView)findViewById(R.id.plan_trip);

        //AdMob banner
        AdView mAdView = new AdView(getApplicationContext());
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getApplicationContext().getString(R.string.ad_unit_ID));

        // The banner that appears is the layout's adView, loaded with a default request.
        AdView mAdViews = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdViews.loadAd(adRequest);

        //membership details from the intent
        String ahaGoldMembershipDetail = getIntent().getStringExtra("ahaGoldMembershipDetails");

        try {
            // All nine getString reads happen before any setText. One missing key therefore
            // throws, and every field keeps its layout default.
            JSONObject jsonObject          = new JSONObject(ahaGoldMembershipDetail);
            String plan                    = jsonObject.getString("plan");
            String fees                    = jsonObject.getString("fees");
            String transactionId           = jsonObject.getString("transactionId");
            String agmCode                 = jsonObject.getString("agmCode");
            String planStartDate           = jsonObject.getString("planStartDate");
            String planEndDate             = jsonObject.getString("planEndDate");
            String noOfTrips               = jsonObject.getString("noOfTrips");
            String mdiscount               = jsonObject.getString("discountPerTrip");
            String paymentGateway          = jsonObject.getString("paymentGateway");


            // The plan name fills both the headline sentence and the membership-name field.
            mPlanType.setText("Your " +plan+ " membership is now active.");
            mFeePaid.setText(fees);
            mTranscId.setText(transactionId);
            mAgmCode.setText(agmCode);
            mMembershipName.setText(plan);
            mValidFrom.setText(changeDateFormat(planStartDate));
            mValidTo.setText(changeDateFormat(planEndDate));
            mNoOfTrips.setText(noOfTrips);
            mDiscount.setText(mdiscount);
            // Two gateway codes, compared ignoring case, are mapped to display names. Any other
            // value is shown exactly as received.
            if(paymentGateway .equalsIgnoreCase("mbk")){
                mPaymentGateway.setText("Mobikwik");
            }
            else if(paymentGateway .equalsIgnoreCase("paytm")){
                mPaymentGateway.setText("PayTm");
            }
            else {
                mPaymentGateway.setText(paymentGateway);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }



        mViewMembership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent  = new Intent(getApplicationContext(), FragmentMembershipDetail.class);
                startActivity(mIntent);
            }
        });
    }

    /**
     * Non-letters in a SimpleDateFormat pattern are literal, so "+05:30" must appear verbatim and
     * is not read as a zone. The time is interpreted in the device's default zone, and a string
     * with any other offset fails to parse.
     */
    public String changeDateFormat(String date) {
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+05:30");

        SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy");

        String newDateStr;
        try {
            // The output is two-digit day, short month name and four-digit year in the default
            // locale. On a parse failure the method returns null.
            newDateStr = postFormater.format(curFormater.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            newDateStr = null;
        }

        return newDateStr;
    }

    @Override
    public void onBackPressed() {
       // super.onBackPressed is not called, so back starts Home instead of finishing this screen.
       startActivity(new Intent(getApplicationContext(), Home.class));
    }
}
