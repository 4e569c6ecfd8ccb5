/*
 * Shows the confirmation for a trip booked and paid together with a membership plan. onCreate
 * binds the views and marks prime as selected in SPreferences. It then loads a banner ad, parses
 * the messageObject intent extra as JSON and fills every label from its trips, route and
 * agmDetails objects. The trip type decides the journey label, whether the drop-address row is
 * shown and whether a return date is read. The plan-trip button forwards the same values to
 * CreatedBooking, converting the dates with the formatter helpers. Back always opens Home.
 */
package com.pelnetia.Controller.Fragment.Payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetia.Controller.Fragment.CreatedBooking.CreatedBooking;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.pelnetia.Utils.SPreferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class ComboBookingThankYouActivity extends Activity {

    TextView mTripDetails,mAdvcAmount,mPlanAmount,mPnr,mBookingDate,mTripDate,mPickupTime,mJourneyType,mCategory,mTotlAmount,mAdvncReceived,mPlan,mDistance;
    TextView mMemFees,mMemDetail,trip,routeName;
    TextView mPaymentGateway;
    TextView mPickupAdd, mDropAdd,mPlanTrip;
    /**
     * These fields are parsed from messageObject in onCreate and later read by the plan-trip click
     * listener. dropAddress is set only for one-way trips, and returnDate only for roundTrip and
     * rtPackage.
     */
    String tripType, tripDate, taxiType, returnDate, fromCity, toCity, advance, bookingcode, totlCost, sourceAddress,
            dropAddress, distance,cab;
    LinearLayout mDropAddressLayout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_combo_thank_you);

        mTripDetails = findViewById(R.id.trip_detail);
        mAdvcAmount = findViewById(R.id.advance_amount);
        mPlanAmount = findViewById(R.id.plan_amount);
        mPnr = findViewById(R.id.pnr);
        mBookingDate = findViewById(R.id.booking_date);
        mTripDate = findViewById(R.id.trip_date);
        mPickupTime = findViewById(R.id.pickup_time);
        mJourneyType = findViewById(R.id.trip_type);
        mCategory = findViewById(R.id.category);
        mTotlAmount = findViewById(R.id.totl_amount);
        mAdvncReceived = findViewById(R.id.advance_amnt);
        mPlan = findViewById(R.id.plan);
        mMemFees = findViewById(R.id.mem_fee);
        mDistance = findViewById(R.id.distance);
        mPaymentGateway = findViewById(R.id.payment_gateway);
        mDropAddressLayout = findViewById(R.id.layout_drop_address);
        mPickupAdd = findViewById(R.id.pickup_add);
        mDropAdd = findViewById(R.id.drop_add);
        mPlanTrip=findViewById(R.id.plan_trip);
        mMemDetail=findViewById(R.id.mem_deatil);
        trip = findViewById(R.id.trip);
        routeName = findViewById(R.id.route_name);

        // This runs before any parsing, so the prime flag is set even when the payload turns out
        // to be unreadable.
        SPreferences.getinstance().setPrimeSelected(getApplicationContext(), true);

        AdView mAdView = new AdView(getApplicationContext());
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getApplicationContext().getString(R.string.ad_unit_ID));
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // A missing key or malformed JSON anywhere in this block skips the rest of onCreate. Later
        // labels then keep their layout text, and the plan-trip button gets no listener.
        try {
            // messageObject must be present as a JSON string extra; otherwise the constructor
            // throws and the outer catch takes over.
            JSONObject messageObject = new JSONObject(getIntent().getStringExtra("messageObject"));
            JSONObject trips = messageObject.getJSONObject("trips");
            JSONObject route = messageObject.getJSONObject("trips").getJSONObject("route");
            JSONObject agmDetails = messageObject.getJSONObject("agmDetails");
            advance = messageObject.getString("bookingAmt");
            bookingcode = messageObject.getString("bookingCode");
            totlCost = messageObject.getString("totalCost");
            sourceAddress = trips.getString("sourceAddress");
            fromCity = route.getString("fromCity");
            toCity = route.getString("toCity");

            tripDate = trips.getString("tripDate");
            cab = route.getJSONObject("taxiType").getString("displayName");
            distance = trips.getString("actualDistance");
            tripType = trips.getString("tripType");
            taxiType = route.getJSONObject("taxiType").getString("taxiCode");

            // Appends fromCity to the comma-separated package cities, splits on commas with any
            // surrounding whitespace, and shows the result in Arrays.toString form. For example,
            // "A, B" with fromCity C becomes [A, B, C], and an empty list gives [, C]. The inner
            // catch stops a failure here from ending the whole screen.
            try {
                if (tripType.equalsIgnoreCase("rtPackage")) {
                    String rtpackageCities = trips.getString("rtPackageCities");
                    rtpackageCities = rtpackageCities.concat(",");
                    rtpackageCities = rtpackageCities.concat(fromCity);

                    String[] mystring = rtpackageCities.split("\\s*,\\s*");
                    String str = Arrays.toString(mystring);
                    routeName.setText(String.format("%s", str));
                }

            } catch (Exception e) {

            }
            trip.setText(String.format("%s", tripType));
            // changeDateFormat returns dd-MMM-yyyy, or null on a parse failure; in that case the
            // sentence ends with the word null.
            mTripDetails.setText("Dear " + messageObject.getString("travellerName") + " ," + "Your trip from " + fromCity + " to " + toCity + " is being processed for " + changeDateFormat(trips.getString("tripDate")));
            mAdvcAmount.setText("Your amount is recieved " + getApplicationContext().getResources().getString(R.string.rs) + " " + advance);
            mPlanAmount.setText("Your amount is recieved for " + agmDetails.getString("plan") + " Membership " + getApplicationContext().getResources().getString(R.string.rs) + " " + agmDetails.getString("fees"));

            mPnr.setText(bookingcode);
            mBookingDate.setText(changeDateFormat(messageObject.getString("createdOn")));
            mTripDate.setText(changeDateFormat(tripDate));
            mPickupTime.setText(changeTimeFormat(tripDate));
            mCategory.setText(cab);
            // Amounts are shown exactly as the server sent them, prefixed with the rs string
            // resource.
            mTotlAmount.setText(getApplicationContext().getResources().getString(R.string.rs) + " " + totlCost);
            mAdvncReceived.setText(getApplicationContext().getResources().getString(R.string.rs) + " " + advance);
            mPlan.setText(agmDetails.getString("plan") +" Membership Paid");
            mMemDetail.setText("Your " + agmDetails.getString("plan")+" membership is now active."
                    +"\n"+"Now enjoy exclusive membership discounts on your outstation trips. ");
            mMemFees.setText(getApplicationContext().getResources().getString(R.string.rs) + agmDetails.getString("fees"));
            mDistance.setText(distance+"Km");

            // Two known gateway codes are matched without regard to case and mapped to display
            // names; any other code is shown as received.
            String paymentGateway = agmDetails.getString("paymentGateway");
            if (paymentGateway.equalsIgnoreCase("mbk")) {
                mPaymentGateway.setText("Mobikwik");
            } else if (paymentGateway.equalsIgnoreCase("paytm")) {
                mPaymentGateway.setText("PayTm");
            } else {
                mPaymentGateway.setText(paymentGateway);
            }

            // roundTrip and rtPackage hide the drop row and must include returnDate.
            // airportTransfer and hourlyRental only hide the row and leave the journey label as it
            // is. Every other type is treated as one-way and must include destinationAddress.
            if (tripType.equalsIgnoreCase("roundTrip") || tripType.equalsIgnoreCase("rtPackage")) {
                mJourneyType.setText("Round Trip");
                mDropAddressLayout.setVisibility(View.GONE);
                returnDate = trips.getString("returnDate");
            } else if (tripType.equalsIgnoreCase("airportTransfer")) {
                mDropAddressLayout.setVisibility(View.GONE);
            } else if (tripType.equalsIgnoreCase("hourlyRental")) {
                mDropAddressLayout.setVisibility(View.GONE);
            } else {
                mJourneyType.setText("One Way Trip");
                mDropAddressLayout.setVisibility(View.VISIBLE);
                dropAddress = trips.getString("destinationAddress");
                mDropAdd.setText(dropAddress);
            }

            mPickupAdd.setText(sourceAddress);

                // The listener reads the parsed fields, not the JSON, and is attached only when
                // everything above parsed.
                mPlanTrip.setOnClickListener(v -> {
                    Intent createdBooking = new Intent(getApplicationContext(), CreatedBooking.class);
                    createdBooking.putExtra("advance", advance);
                    createdBooking.putExtra("bookingcode", bookingcode);
                    createdBooking.putExtra("baseFare", totlCost);
                    createdBooking.putExtra("dropAdd", dropAddress);
                    createdBooking.putExtra("pickupAdd", sourceAddress);
                    createdBooking.putExtra("fromCity", fromCity);
                    createdBooking.putExtra("toCity", toCity);
                    String formattedDate = changeDateFormatForCreatedBooking(tripDate);
                    createdBooking.putExtra("onDate", formattedDate);

                    // The test uses the label text set above. roundTrip and rtPackage trips are
                    // both labelled Round Trip, so they send their converted return date. All
                    // other trips send the fixed text nullT00:00:00.
                    if (mJourneyType.getText().toString().equalsIgnoreCase("Round Trip") || mJourneyType.getText().toString().equalsIgnoreCase("rtPackage")) {
                        formattedDate = changeDateFormatForCreatedBooking(returnDate);
                        createdBooking.putExtra("returnDate", formattedDate);
                    } else {
                        createdBooking.putExtra("returnDate", "nullT00:00:00");
                    }

                    createdBooking.putExtra("cab", cab);
                    createdBooking.putExtra("distance", distance);
                    createdBooking.putExtra("status", "ready");
                    createdBooking.putExtra("isFromHistory", false);
                    createdBooking.putExtra("isFromThankyou", true);
                    createdBooking.putExtra("tripYype", tripType);
                    createdBooking.putExtra("taxiType", taxiType);
                    startActivity(createdBooking);
                });
        } catch (Exception e) {
        }
    }

    /**
     * Parses a server timestamp whose +05:30 suffix is matched as literal text, and returns it as
     * dd-MMM-yyyy with the month name in the default locale. Returns null if the text does not
     * match.
     */
    @SuppressLint("SimpleDateFormat")
    public String changeDateFormat(String tripDate) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+05:30");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");

        Date Tripinputdate;
        try {
            Tripinputdate = inputFormat.parse(tripDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        String str = (outputFormat.format(Tripinputdate));

        return str;
    }
    /**
     * Uses the same input rule, but keeps the time and drops the suffix. Because parsing and
     * formatting both use the default zone, the wall-clock fields come out unchanged. Returns null
     * on a mismatch.
     */
    @SuppressLint("SimpleDateFormat")
    public String changeDateFormatForCreatedBooking(String tripDate) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+05:30");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        Date Tripinputdate;
        try {
            Tripinputdate = inputFormat.parse(tripDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        String str = (outputFormat.format(Tripinputdate));

        return str;
    }

    /**
     * Returns the 12-hour time with an AM/PM marker. Locale.US keeps the marker in English
     * whatever the device language. Returns null on a mismatch.
     */
    public String changeTimeFormat(String tripDate) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+05:30");
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a", Locale.US);

        Date Tripinputdate;
        try {
            Tripinputdate = inputFormat.parse(tripDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        String str = (outputFormat.format(Tripinputdate));

        return str;
    }

    /**
     * Back always starts Home. super is not called, so this activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        try {
            Intent home = new Intent(getApplicationContext(), Home.class);
            startActivity(home);
        } catch (Exception e) {

        }
    }
}
