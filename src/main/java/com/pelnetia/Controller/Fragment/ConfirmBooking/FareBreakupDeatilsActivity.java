/*
 * Shows the fare breakdown for a trip, using values from the launch intent extras plus the
 * pickup/drop charge stored in SPreferences. onCreate binds the views and formats amounts with the
 * R.string.rs prefix. It then shows or hides sections by trip type: oneWay shows the night,
 * extra-drop, waiting and pickup/drop rows; rtPackage and roundTrip show the driver allowance and
 * time rows; any other trip only hides the driver allowance. All setup runs inside one try, so an
 * exception at any step leaves the rest of the screen unset.
 */
package com.pelnetia.Controller.Fragment.ConfirmBooking;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetia.R;
import com.pelnetia.Utils.SPreferences;

public class FareBreakupDeatilsActivity extends Activity {

    TextView mDistance,mTaxPercent, extra_pickUpDropCharges ,mDriverDa,mExtraKm,mBaseFare,mGovrCharge,mOTherNightCharge,mGstIncluded;
    LinearLayout mWaitingCharg,mBaseFareDrop,mDriverAllowanceLayout,mNightChargeLayout,mOnePickupDropLayout,mFareLayout,mTimeLayout;
    ImageView mBack;
    String trip;
    /**
     * Read with getBoolean, so a missing extra means false and the government charge keeps its
     * layout text.
     */
    Boolean IsAllInclusiveFare;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.fragment_farebreakup);
            mBack = (ImageView) findViewById(R.id.back);
            mBaseFare = (TextView) findViewById(R.id.base_fare);
            mDistance = (TextView) findViewById(R.id.distance);
            mDriverAllowanceLayout = (LinearLayout) findViewById(R.id.driver_allowance_layout);
            mDriverDa = (TextView) findViewById(R.id.driver_allowance);
            mOTherNightCharge = (TextView) findViewById(R.id.other_nightChrg);
            mNightChargeLayout = (LinearLayout) findViewById(R.id.night_charge_layout);
            mExtraKm = (TextView) findViewById(R.id.extra_km);
            mBaseFareDrop = (LinearLayout) findViewById(R.id.extra_drop);
            mTaxPercent = (TextView) findViewById(R.id.gst_tax);
            mWaitingCharg = (LinearLayout) findViewById(R.id.waiting_chrg);
            mGovrCharge = (TextView) findViewById(R.id.govt_chrg);
            mGstIncluded = (TextView)findViewById(R.id.gst_included);
            mFareLayout = (LinearLayout) findViewById(R.id.basefare_layout);
            mOnePickupDropLayout = (LinearLayout) findViewById(R.id.onePickup_layout);
            extra_pickUpDropCharges = (TextView) findViewById(R.id.extra_pickUpDropCharges);
            mTimeLayout = (LinearLayout)findViewById(R.id.time);

            Bundle extrabundle = getIntent().getExtras();
            trip = extrabundle.getString("trip");

            // This charge comes from SPreferences rather than from the intent.
            extra_pickUpDropCharges.setText(String.format("%s   %s", getResources().getString(R.string.rs), SPreferences.getinstance().getpickupDropCharge(FareBreakupDeatilsActivity.this)));
            mDistance.setText(String.format("%s Km", extrabundle.getString("distance")));

            // %% prints a literal percent sign: serviceTaxPercent "5" gives " (5% on Base Fare)".
            mTaxPercent.setText(String.format(" (%s%% on Base Fare)", extrabundle.getString("serviceTaxPercent")));
            mExtraKm.setText(String.format("%s %s/Km", getApplication().getResources().getString(R.string.rs), extrabundle.getString("extrafare")));

            IsAllInclusiveFare = extrabundle.getBoolean("IsAllInclusiveFare");
            if(IsAllInclusiveFare){
                mGovrCharge.setText(getResources().getString(R.string.included));
            }
            String isGst = extrabundle.getString("isGst");

            // Only the string "false", in any case, shows Not Included, and any other value shows
            // the included text; a missing isGst throws and ends setup here.
            if(isGst.equalsIgnoreCase("false")) {
                mGstIncluded.setText("Not Included");
            }else{
                mGstIncluded.setText(getResources().getString(R.string.included));
            }

            // Compared ignoring case; a missing trip extra throws and is caught below.
            if (trip.equalsIgnoreCase("oneWay")) {
                mBaseFare.setText("Included");

                mDriverAllowanceLayout.setVisibility(View.GONE);
                mNightChargeLayout.setVisibility(View.VISIBLE);
                mOTherNightCharge.setText(String.format("%s %s", getApplication().getResources().getString(R.string.rs), extrabundle.getString("nightCharges")));
                mBaseFareDrop.setVisibility(View.VISIBLE);
                mWaitingCharg.setVisibility(View.VISIBLE);
                mOnePickupDropLayout.setVisibility(View.VISIBLE);
                mTimeLayout.setVisibility(View.GONE);


            }else if(trip.equalsIgnoreCase("rtPackage") || trip.equalsIgnoreCase("roundTrip")){
                mDriverAllowanceLayout.setVisibility(View.VISIBLE);
                mFareLayout.setVisibility(View.VISIBLE);
                mBaseFare.setText(getResources().getString(R.string.included));
                // When the GST flag is not "false", the allowance is prefixed with Included:
                // driverda "300" gives "Included <rs>300/Day" instead of "<rs> 300/Day".
                if(isGst.equalsIgnoreCase("false")){
                    mDriverDa.setText(String.format("%s %s/Day", getApplication().getResources().getString(R.string.rs), extrabundle.getString("driverda")));
                }else {
                    mDriverDa.setText(String.format("Included %s%s/Day", getApplication().getResources().getString(R.string.rs), extrabundle.getString("driverda")));
                }
                mNightChargeLayout.setVisibility(View.GONE);
                mBaseFareDrop.setVisibility(View.GONE);
                mWaitingCharg.setVisibility(View.GONE);
                mOnePickupDropLayout.setVisibility(View.GONE);
                mTimeLayout.setVisibility(View.VISIBLE);
            }

            else{
                // For other trip types only the base fare text and the driver allowance row
                // change, and every other row keeps its layout default.
                mBaseFare.setText(getResources().getString(R.string.included));
                mDriverAllowanceLayout.setVisibility(View.GONE);
            }

            mBack.setOnClickListener(v -> {
                finish();
                // Called after finish so the closing screen plays slide_down_dialog with no enter
                // animation.
                overridePendingTransition(0, R.anim.slide_down_dialog);

            });

        }catch (Exception e){
        }
    }
}
