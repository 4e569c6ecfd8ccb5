/*
 * Shows the confirmation screen reached after a taxi booking. It fills its labels from extras on
 * the launching Intent, records the purchase with AppsFlyer and sends a Google Analytics screen
 * view. onCreate runs in four guarded stages: finding views and loading the banner ad; showing
 * fare, city and payment details; setting date, route and fare-exclusion text and sending the
 * purchase event; and wiring the details link that copies extras into a CreatedBooking launch.
 * Each later stage swallows its own exceptions, so a failure stops the rest of that stage while
 * later stages still run. Both the main button and the back key lead to Home.
 */
package com.pelnetia.Controller.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetia.Controller.AnalyticsApplication;
import com.pelnetia.Controller.Fragment.CreatedBooking.CreatedBooking;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.pelnetia.Utils.SPreferences;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The suppression covers the SimpleDateFormat instances built without a locale in
 * changeDateFormat, so month names follow the device's default locale.
 */
@SuppressLint("SimpleDateFormat")
public class ThankYou extends Activity {

    Button mBooktaxi;
    TextView mNotIncluded, booking_status, booking_code, mRestAmountText, mermbership_paid, paymentMethod, total_amout, advance_paid;
    TextView mPickupCity, mToCity, bank_transfer_payment, tripType, routeName;
    TextView mTripDate;
    LinearLayout mViewDetails, transfer_layout_detail;
    LinearLayout membership_layout, payment_method_layout, booking_status_layout, booking_code_layout, advance_paid_layout;
    private Tracker mTracker;
    /**
     * Kept only so it can be forwarded unchanged to CreatedBooking.
     */
    String tripCost;
    /**
     * Holds the trip type extra, such as "rtPackage" or "roundTrip", which decides the route line,
     * the return date and the texts on the button and in the exclusion note.
     */
    String trip = "";
    int membershipPayment;
    /**
     * Comma-separated package cities; for rtPackage trips fromCity is appended to build the
     * displayed route.
     */
    String rtPakcageCities, fromCity;
    private String returnDate;
    Boolean isFromPayment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thankyou);

        Intent intent;
        try {

            SPreferences.getinstance().setPrimeSelected(getApplicationContext(), true);
            SPreferences.getinstance().setSelectedMemebership(getApplicationContext(), 1);
            AnalyticsApplication application = ((AnalyticsApplication) getApplication());
            mTracker = application.getDefaultTracker();

            intent = getIntent();
            mBooktaxi = (Button) findViewById(R.id.book_taxi);
            mNotIncluded = (TextView) findViewById(R.id.not_include);
            mPickupCity = (TextView) findViewById(R.id.pickup);
            bank_transfer_payment = (TextView) findViewById(R.id.bank_transfer_payment);
            paymentMethod = (TextView) findViewById(R.id.paymentMethod);
            mTripDate = (TextView) findViewById(R.id.trip_dates);
            booking_status = (TextView) findViewById(R.id.booking_status);
            booking_code = (TextView) findViewById(R.id.booking_code);
            mViewDetails = (LinearLayout) findViewById(R.id.view_details);
            mToCity = (TextView) findViewById(R.id.toCity);
            mRestAmountText = (TextView) findViewById(R.id.rest_amount_text);
            tripType = (TextView) findViewById(R.id.trip);
            routeName = (TextView) findViewById(R.id.route_name);
            membership_layout = (LinearLayout) findViewById(R.id.membership_layout);
            payment_method_layout = (LinearLayout) findViewById(R.id.payment_method_layout);
            booking_status_layout = (LinearLayout) findViewById(R.id.booking_status_layout);
            booking_code_layout = (LinearLayout) findViewById(R.id.booking_code_layout);
            advance_paid_layout = (LinearLayout) findViewById(R.id.advance_paid_layout);
            transfer_layout_detail = (LinearLayout) findViewById(R.id.transfer_layout_detail);
            total_amout = (TextView) findViewById(R.id.total_amout);
            advance_paid = (TextView) findViewById(R.id.advance_paid);
            mermbership_paid = (TextView) findViewById(R.id.mermbership_paid);

            AdView adView = new AdView(getApplicationContext());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getApplicationContext().getString(R.string.ad_unit_ID));
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);

        } catch (Exception e) {
            // A failure here leaves the bare layout with no data and no click handlers. Returning
            // is also what lets the compiler treat intent as definitely assigned in the stages
            // below.
            return;
        }


        try {
            // Shows the raw advance first; further down it is replaced with currency-prefixed text
            // when the extra is non-empty.
            advance_paid.setText(intent.getStringExtra("advance"));

            trip = intent.getStringExtra("tripType");
            fromCity = intent.getStringExtra("fromCity");

            tripCost = intent.getStringExtra("tripCost");


            if (intent.hasExtra("membership_payment")) {
                membershipPayment = intent.getIntExtra("membership_payment", 0);
                mermbership_paid.setText(String.format("%s %s", getApplicationContext().getResources().getString(R.string.rs), String.valueOf(membershipPayment)));
            } else {
                membership_layout.setVisibility(View.GONE);
            }
            mPickupCity.setText(String.format("%s", fromCity));
            mToCity.setText(intent.getStringExtra("toCity"));
            // Clears the stored pickup address so the next booking does not start with the old
            // one.
            SPreferences.getinstance().setPickupAddress(getApplicationContext(), "");
            // Opens Home without clearing the task, unlike the back key.
            mBooktaxi.setOnClickListener(view -> {
                Intent mHome = new Intent(getApplicationContext(), Home.class);
                startActivity(mHome);
            });
            Bundle extras = getIntent().getExtras();


            // Read from the Bundle first; for rtPackage trips it is read again from the Intent,
            // which yields the same extra.
            this.rtPakcageCities = extras.getString("rtPackageCities");
            isFromPayment = extras.getBoolean("isFromPayment");


            tripType.setText(String.format("%s", trip));
            total_amout.setText(String.format("%s %s", getApplicationContext().getResources().getString(R.string.rs), intent.getStringExtra("baseFare")));
            if (trip.equalsIgnoreCase("rtPackage")) {
                this.rtPakcageCities = intent.getStringExtra("rtPackageCities");
            }
            if (TextUtils.isEmpty(intent.getStringExtra("paymentType")))
            {

            }
            else {

                // Only "bankTransfer" (in any case) changes the layout; any other non-empty
                // payment type keeps the default visibility. For a bank transfer the details link
                // is replaced by the booking code, the status and an instruction giving the amount
                // to transfer.
                if (intent.getStringExtra("paymentType").equalsIgnoreCase("bankTransfer")) {

                    transfer_layout_detail.setVisibility(View.VISIBLE);
                    bank_transfer_payment.setVisibility(View.VISIBLE);
                    mViewDetails.setVisibility(View.GONE);
                    booking_code_layout.setVisibility(View.VISIBLE);
                    payment_method_layout.setVisibility(View.VISIBLE);
                    paymentMethod.setText("Bank Transfer");
                    advance_paid_layout.setVisibility(View.GONE);
                    booking_status_layout.setVisibility(View.VISIBLE);
                    booking_status.setText(intent.getStringExtra("bookingStatus"));
                    booking_code.setText(intent.getStringExtra("bookingcode"));
                    bank_transfer_payment.setText(String.format("Your Booking is Created .Now Pay Rs.%s   via Bank Transfer. Call and confirm your booking once payment is made.", intent.getStringExtra("bankTransferAmount")));

                }

            }

            // For example, advance "500" becomes the currency label plus " 500". A missing or
            // empty extra keeps the raw value set at the start.
            if (!TextUtils.isEmpty(intent.getStringExtra("advance"))) {
                if (intent.getStringExtra("advance").equalsIgnoreCase("0")) {
                    advance_paid.setText(String.format("%s 0", getApplicationContext().getResources().getString(R.string.rs)));
                } else {

                    advance_paid.setText(String.format("%s %s", getApplicationContext().getResources().getString(R.string.rs), intent.getStringExtra("advance")));
                }
            }


        } catch (Exception e) {
        }

        try {
            // Only trips that come back to the origin carry a return date, which later selects the
            // date range and the longer exclusion text.
            if (trip.equalsIgnoreCase("rtPackage") || trip.equalsIgnoreCase("roundTrip")) {
                returnDate = intent.getStringExtra("returnDate");
            }

            if (trip.equalsIgnoreCase("rtPackage")) {

                // The round trip route ends back at the pickup city
                rtPakcageCities = rtPakcageCities + ",";
                rtPakcageCities += fromCity;

                // Trace: cities "A, B" with fromCity "C" become "A, B,C". Splitting on commas with
                // any surrounding whitespace gives [A, B, C], and Arrays.toString shows "[A, B,
                // C]".
                routeName.setText(String.format("%s", Arrays.toString(rtPakcageCities.split("\\s*,\\s*"))));

            }

            // This is a string comparison, so the remaining-amount note is hidden only when
            // advance and baseFare are spelled the same. "1000" and "1000.0" count as different.
            if (TextUtils.equals(intent.getStringExtra("advance"), intent.getStringExtra("baseFare"))) {

                mRestAmountText.setVisibility(View.GONE);
            } else {
                mRestAmountText.setVisibility(View.VISIBLE);

            }


            // Sends the purchase event keyed by booking code. Revenue is the estimatedTotalCost
            // extra passed as a string, and the currency is fixed to INR.
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_revenue", getIntent().getStringExtra("estimatedTotalCost"));
            eventValue.put("af_content_type", "booking");
            eventValue.put("af_content_id", intent.getStringExtra("bookingcode"));
            eventValue.put("af_currency", "INR");
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_purchase", eventValue);


            // Trips with a return date get a date range and the longer exclusion list that
            // includes driver allowance. One-way trips get a single date and a button offering a
            // return trip. Only the button text changes; its click still opens Home.
            if (returnDate != null && !returnDate.isEmpty()) {

                if (intent.getBooleanExtra("isAllInclusive", false)) {
                    mNotIncluded.setText("All inclusive fare doesn't include Parking, Drive Allowance, Extra Pickup & Drop, Extra Kms.");
                } else {
                    mNotIncluded.setText("Base fare doesn't include toll, State Tax, GST, Parking, Drive Allowance, Extra Pickup & Drop, Extra Kms.");
                }

                // Both dates pass through changeDateFormat, turning yyyy-MM-dd into dd-MMM-yyyy.
                mTripDate.setText(changeDateFormat(intent.getStringExtra("onDate")) + " To " + changeDateFormat(intent.getStringExtra("returnDate")));
                mBooktaxi.setText("Book Another ride");
            } else {
                if (intent.getBooleanExtra("isAllInclusive", false)) {
                    mNotIncluded.setText("All Inclusive fare doesn't include Parking, Extra Pickup, Extra kms.");
                } else {
                    mNotIncluded.setText("Base fare doesn't include toll, State Tax, GST, Parking, Extra Pickup, Extra kms.");
                }
                mTripDate.setText(changeDateFormat(intent.getStringExtra("onDate")));
                mBooktaxi.setText("Book return trip");
            }


        } catch (Exception e) {
        }

        try {
            // The listener reads the extras at click time and rebuilds them under the keys
            // CreatedBooking expects.
            mViewDetails.setOnClickListener(view -> {
                Intent mCreatedBooking = new Intent(getApplicationContext(), CreatedBooking.class);
                mCreatedBooking.putExtra("advance", intent.getStringExtra("advance"));
                mCreatedBooking.putExtra("bookingcode", intent.getStringExtra("bookingcode"));
                mCreatedBooking.putExtra("baseFare", intent.getStringExtra("baseFare"));
                mCreatedBooking.putExtra("dropAdd", intent.getStringExtra("dropAdd"));
                mCreatedBooking.putExtra("pickupAdd", intent.getStringExtra("pickupAdd"));
                mCreatedBooking.putExtra("fromCity", intent.getStringExtra("fromCity"));
                mCreatedBooking.putExtra("toCity", intent.getStringExtra("toCity"));
                // Joins the date and pickup time into one timestamp; for example, a pickup time of
                // "09:30" gives a value ending in "T09:30:00".
                mCreatedBooking.putExtra("onDate", intent.getStringExtra("onDate") + "T" + intent.getStringExtra("pickupTime") + ":00");
                // The return date always gets a midnight time suffix.
                mCreatedBooking.putExtra("returnDate", intent.getStringExtra("returnDate") + "T00:00:00");
                mCreatedBooking.putExtra("cab", intent.getStringExtra("cab"));
                mCreatedBooking.putExtra("distance", intent.getStringExtra("distance"));
                // The status is always sent as "ready", whatever the bookingStatus extra held. The
                // two flags mark this launch as coming from this screen rather than from history.
                mCreatedBooking.putExtra("bookingStatus", "ready");
                mCreatedBooking.putExtra("isFromHistory", false);
                mCreatedBooking.putExtra("isFromThankyou", true);
                mCreatedBooking.putExtra("tripYype", trip);
                mCreatedBooking.putExtra("tripCost", tripCost);
                mCreatedBooking.putExtra("taxiType", intent.getStringExtra("taxiType"));
                startActivity(mCreatedBooking);
            });
        } catch (Exception e) {
        }

    }

    /**
     * Parses yyyy-MM-dd and reformats it as dd-MMM-yyyy. Returns null when the text does not
     * parse. A null input makes parse throw NullPointerException, which the outer catch absorbs,
     * so the result is also null.
     */
    public String changeDateFormat(String dateFormat) {
        String changedate = null;
        try {
            SimpleDateFormat dt1 = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat dt2 = new SimpleDateFormat("dd-MMM-yyyy");
            try {
                changedate = dt2.format(dt1.parse(dateFormat));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
        return changedate;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so coming back from CreatedBooking sends the event and the
            // screen view again. The screen name is set before the screen-view hit so that hit
            // carries it.
            mTracker.send(new HitBuilders.EventBuilder().setCategory("paymentSuccess_pageview").setAction("paymentSuccess_visit").setLabel("paymentSuccess").setValue(1).build());
            mTracker.setScreenName("Image~" + "paymentSuccess");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.ERROR);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Starts Home as the root of a fresh task and clears this screen and the booking flow
            // beneath it, so back from Home cannot return here. The default back behaviour is not
            // called, which leaves the task clearing to remove this activity.
            Intent mHome = new Intent(getApplicationContext(), Home.class);
            mHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mHome);
        } catch (Exception e) {
        }
    }

}
