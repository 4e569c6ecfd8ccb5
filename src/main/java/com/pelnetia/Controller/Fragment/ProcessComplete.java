package com.pelnetia.Controller.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetia.Controller.Fragment.Payment.FragmentPayment;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessComplete extends AppCompatActivity implements Response {
    private String tripType, et_pickuptime, et_pickupaddress, et_dropaddress, urltype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_complete);
        TextView status = (TextView) findViewById(R.id.status);
        Intent intent = getIntent();

        Uri data = intent.getData();
        List<String> params = data.getPathSegments();
        String tokenLast = params.get(0);
        if (tokenLast.equals("success")) {
            try {
                gotoBookingConfirmation(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            status.setText("Transaction Failed/Pending");
        }
    }


    public void gotoBookingConfirmation(List<String> params) {
        try {
            urltype = "BookingConfirmed";
            HashMap<String, String> map = new HashMap<>();
            String url = "https://booking.example/travel/confirmBookingUserApp";
            JSONObject body = new JSONObject();
            body.put("bookingCode", String.valueOf(FragmentPayment.mBookingCodeDomestic));
            body.put("mihpayid", params.get(2));
            body.put("paymentThrough", "paypalDomestic");
            String jsonString = body.toString();
            WebServiceClient client = new WebServiceClient(this, map);
            client.registerListener(this);
            client.getRowService(1, url, jsonString);
        } catch (Exception e) {

        }
    }

    @Override
    public void gotoGetResponse(String result) {
        tripType = FragmentPayment.bundlePaypal.getString("trip");
        et_pickuptime = timeFormat(FragmentPayment.bundlePaypal.getString("PickupTime"));
        et_pickupaddress = FragmentPayment.bundlePaypal.getString("PickupAddress");
        et_dropaddress = FragmentPayment.bundlePaypal.getString("DropAddress");
        try {
            JSONObject json = new JSONObject(result);
            String statusCode = json.getString("statusCode");
            if (statusCode.equalsIgnoreCase("ok")) {

                final JSONObject jsonObject = json.getJSONObject("message");
                Intent intent = new Intent(ProcessComplete.this, ThankYou.class);

                JSONObject jsonTrip = jsonObject.getJSONObject("trips");
                JSONObject jsonRoute = jsonTrip.getJSONObject("route");

                intent.putExtra("advance", jsonObject.getString("bookingAmt"));
                intent.putExtra("bookingcode", jsonObject.getString("bookingCode"));
                intent.putExtra("baseFare", jsonObject.getString("totalCost"));
                intent.putExtra("pickupTime", et_pickuptime);
                intent.putExtra("pickupAdd", et_pickupaddress);
                intent.putExtra("dropAdd", et_dropaddress);
                intent.putExtra("tripType", tripType);
                intent.putExtra("fromCity", jsonRoute.getString("fromCity"));
                intent.putExtra("toCity", jsonRoute.getString("toCity"));
                intent.putExtra("onDate", tripDate(jsonTrip.getString("tripDate")));
                intent.putExtra("taxiType", jsonRoute.getJSONObject("taxiType").getString("taxiCode"));

                if (jsonTrip.has("returnDate")) {
                    intent.putExtra("returnDate", tripDate(jsonTrip.getString("returnDate")));
                }
                if (tripType.equalsIgnoreCase("rtPackage")) {

                    intent.putExtra("rtPackageCities", jsonTrip.getString("rtPackageCities"));

                }

                intent.putExtra("cab", jsonRoute.getJSONObject("taxiType").getString("displayName"));

                intent.putExtra("isFromPayment", true);

                intent.putExtra("distance", jsonTrip.getString("actualDistance"));

                if (jsonObject.has("isAllInclusiveFare")) {
                    intent.putExtra("isAllInclusive", jsonObject.getBoolean("isAllInclusiveFare"));
                } else {
                    intent.putExtra("isAllInclusive", false);
                }
                intent.putExtra("estimatedTotalCost", jsonObject.getString("totalCost"));
                startActivity(intent);
                ProcessComplete.this.finish();

            } else {
                Toast.makeText(ProcessComplete.this, json.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String timeFormat(String inputtime) {
        SimpleDateFormat twelveHourFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        SimpleDateFormat twentyFourHourFormat = new SimpleDateFormat("HH:mm");
        Date pickupTime = null;
        String time = null;
        try {
            pickupTime = twelveHourFormat.parse(inputtime);
            time = twentyFourHourFormat.format(pickupTime);
            return time;
        } catch (ParseException e) {
        }
        return time;
    }

    public String tripDate(String gotdate) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+05:30");
        Date date = null;
        try {
            date = format.parse(gotdate);
        } catch (ParseException e) {
        }
        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");

        String finaldate = format1.format(date);

        return finaldate;
    }

}
