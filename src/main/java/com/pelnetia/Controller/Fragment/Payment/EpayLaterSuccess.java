/*
 * Runs after the web payment reports success: it looks up the booking on the server and forwards
 * its details to the ThankYou screen. onCreate calls gotoConfirmBooking, which sends the
 * bookingCode extra as a JSON body and registers this activity for the reply. gotoGetResponse then
 * copies fields of the reply's message, trips and route objects into Intent extras, using
 * timeFormat and inputdate to turn trip timestamps into an HH:mm time and a yyyy-MM-dd date.
 */
package com.pelnetia.Controller.Fragment.Payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelnetia.Controller.Fragment.ThankYou;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.pelnetia.Utils.SPreferences;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EpayLaterSuccess extends Activity implements Response {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epaylater_success);
        gotoConfirmBooking();
    }

    public void gotoConfirmBooking() {
        Map<String, String> params = new HashMap<>();
        String postParam;

        if(SPreferences.getinstance().getPrimeSelected(getApplicationContext())) {

            // With prime selected, only the text before the first COMBO is sent, so ABC123COMBO9
            // becomes ABC123; a code without COMBO is sent unchanged.
            String bookingCode = getIntent().getStringExtra("bookingCode").split("COMBO")[0];
            postParam = "{\"bookingId\":\"" + bookingCode + "\"}";

        } else {

            String bookingCode = getIntent().getStringExtra("bookingCode");
            postParam = "{\"bookingId\":\"" + bookingCode + "\"}";

        }
        // This activity is registered as the Response listener, so the server reply arrives in
        // gotoGetResponse.
        WebServiceClient serviceClient = new WebServiceClient(this, params);
        serviceClient.registerListener(this);
        serviceClient.getRowService(1, "https://www.taxi-service.example/travel/searchBooking", postParam);
    }

    /**
     * Expects message, message.trips and trips.route objects; a missing required key throws
     * JSONException, which is only printed, so ThankYou is not started and this screen stays open.
     */
    @Override
    public void gotoGetResponse(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            JSONObject agmDetails = null;
            // agmDetails is optional, so membership_payment is added only when it exists.
            if(jsonObject.getJSONObject("message").has("agmDetails")) {
                agmDetails = jsonObject.getJSONObject("message").getJSONObject("agmDetails");
            }
            Intent intent = new Intent(this, ThankYou.class);
            JSONObject message = jsonObject.getJSONObject("message");
            JSONObject trips = jsonObject.getJSONObject("message").getJSONObject("trips");
            JSONObject route = trips.getJSONObject("route");
            // advance carries bookingAmt, while baseFare and estimatedTotalCost below both carry
            // the same totalCost value.
            intent.putExtra("advance",message.getString("bookingAmt"));
            if (message.has("agmDetails")) {
                intent.putExtra("membership_payment", agmDetails.getInt("fees"));
            }
            intent.putExtra("tripType", trips.getString("tripType"));
            intent.putExtra("tripCost", trips.getString("tripCost"));
            intent.putExtra("bookingcode", message.getString("bookingCode"));
            intent.putExtra("baseFare", message.getString("totalCost"));
            intent.putExtra("pickupTime",timeFormat(trips.getString("tripDate")));
            intent.putExtra("pickupAdd",trips.getString("sourceAddress"));
            if (trips.has("destinationAddress")) {
                intent.putExtra("dropAdd",trips.getString("destinationAddress"));
            }
            intent.putExtra("fromCity", route.getString("fromCity"));
            intent.putExtra("toCity", route.getString("toCity"));
            /***adding return date for round trip view*/
            if(!trips.has("returnDate")) {
                // Both branches set onDate from tripDate as yyyy-MM-dd; only the else branch adds
                // returnDate, for trips that carry one.
                intent.putExtra("onDate", inputdate(trips.getString("tripDate")));
            }else{
                intent.putExtra("onDate", inputdate(trips.getString("tripDate")));
                intent.putExtra("returnDate", inputdate(trips.getString("returnDate")));
            }
            intent.putExtra("cab", route.getJSONObject("taxiType").getString("displayName"));
            intent.putExtra("isFromPayment", true);
            intent.putExtra("distance", trips.getString("actualDistance"));
            intent.putExtra("isAllInclusive", message.getBoolean("isAllInclusiveFare"));
            intent.putExtra("estimatedTotalCost", message.getString("totalCost"));
            intent.putExtra("taxiType", route.getJSONObject("taxiType").getString("taxiCode"));
            // rtPackageCities is read only for rtPackage trips, matched case-insensitively, so
            // other trip types need not include it.
            if(trips.getString("tripType").equalsIgnoreCase("rtPackage")) {
                intent.putExtra("rtPackageCities", trips.getString("rtPackageCities"));
            }
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the clock time of the timestamp, so a value ending in T14:05:00+05:30 gives 14:05;
     * returns null if parsing fails.
     */
    public String timeFormat(String tripDate) {
        SimpleDateFormat simpleDateFormat,simpleDateFormat2;
        // +05:30 is literal text in this pattern, not a zone field: the input must end with
        // exactly that suffix, and parsing and formatting both use the device default zone, so
        // hours and minutes come out as written.
        simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+05:30");
        simpleDateFormat2 = new SimpleDateFormat("HH:mm");
        String Time = null;
        try {
            Time=simpleDateFormat2.format(simpleDateFormat.parse(tripDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Time;

    }

    /**
     * Uses the same input pattern as timeFormat but keeps only the date part, dropping the time
     * and the suffix.
     */
    public String inputdate(String formatdate) {
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+05:30");
        DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date date = null;
        try {
            date = inputFormat.parse(formatdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String outputText = outputFormat.format(date);
        return outputText;
    }
}
