/*
 * Runs one payment through the PayWithAmazon SDK and reports the result to the booking backend.
 * onCreate URL-decodes the payload, key and iv intent extras, builds the SDK request and passes it
 * to processPayment along with an anonymous callback. Only onPaymentSuccess moves the flow
 * forward; a failed or cancelled payment opens the failure screen. onPaymentSuccess copies the response fields into this activity's fields, and gotoBookingConfirmation
 * then writes them into a JSON body and posts it through WebServiceClient. The server reply comes
 * back to gotoGetResponse. That method opens the membership or trip thank-you screen, or goes back
 * to Home when the status is not ok. The isMembership extra (default false) picks both the
 * endpoint and the thank-you screen.
 */
package com.pelnetia.Controller.Fragment.Payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.pelnetia.Controller.Fragment.AhaPrime.FragmentAhaPrimeThankyou;
import com.pelnetia.Controller.Fragment.ThankYou;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.amazon.pwain.sdk.PWAINCallback;
import com.amazon.pwain.sdk.PWAINException;
import com.amazon.pwain.sdk.PWAINProcessPaymentRequest;
import com.amazon.pwain.sdk.PWAINProcessPaymentResponse;
import com.amazon.pwain.sdk.PayWithAmazon;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements Response so that WebServiceClient can deliver the backend reply to gotoGetResponse on
 * this activity.
 */
public class AmazonPayActivity extends AppCompatActivity implements Response {
    private PWAINCallback pwainCallback;
    String bookingCode, testtext;
    /**
     * Only onPaymentSuccess fills these fields and only gotoBookingConfirmation reads them, so
     * they stay null until a payment succeeds.
     */
    String mypayload,amazonOrderId, orderTotalCurrencyCode, signature,status,description,amount,reasonCode,transactionDate,sellerOrderId;
    PWAINProcessPaymentRequest myrequest;
    /**
     * These are the raw key and iv exactly as they arrive in the intent, still URL-encoded;
     * onCreate decodes its own local copies.
     */
    String mykey,myiv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_amazon_pay);

        // Retrieve the payload, key, and iv from the intent
        mypayload=getIntent().getStringExtra("payload");
        mykey=getIntent().getStringExtra("key");
        myiv=getIntent().getStringExtra("iv");
        bookingCode=getIntent().getStringExtra("bookingCode");

        // Create a new PWAINCallback instance to handle the payment result
        pwainCallback=new PWAINCallback()

        {
            // Every response field is copied before gotoBookingConfirmation runs, because that
            // method builds its body from these fields and not from the response.
            @Override
            public void onPaymentSuccess(PWAINProcessPaymentResponse pwainProcessPaymentResponse) {
                // Payment was successful
                amazonOrderId=pwainProcessPaymentResponse.getAmazonOrderId();
                sellerOrderId=pwainProcessPaymentResponse.getSellerOrderId();
                signature=pwainProcessPaymentResponse.getSignature();
                amount=pwainProcessPaymentResponse.getAmount();
                status=pwainProcessPaymentResponse.getStatus();
                description=pwainProcessPaymentResponse.getDescription();
                orderTotalCurrencyCode=pwainProcessPaymentResponse.getCurrencyCode();
                reasonCode=pwainProcessPaymentResponse.getReasonCode();
                transactionDate=pwainProcessPaymentResponse.getTransactionDate();

                Toast.makeText(getApplicationContext(),"Payment Successful", Toast.LENGTH_LONG).show();
                gotoBookingConfirmation();

            }

            // A failed or cancelled payment goes on to the failure screen; the error, network and
            // validation callbacks below only show a toast, and some also log. Nothing is sent to
            // the backend.
            @Override
            public void onPaymentFailure(PWAINProcessPaymentResponse pwainProcessPaymentResponse, PWAINException e) {
                // An error occurred during the payment process
                Log.e("callback","Failure");

                Toast.makeText(getApplicationContext(),"Payment Failed", Toast.LENGTH_LONG).show();
                startActivity(new Intent(getApplicationContext(), PaymentFailureActivity.class));
            }

            @Override
            public void onMerchantBackendError(String s) {
                // Merchant backend error
                Log.e("callback","Merchant");

                Toast.makeText(getApplicationContext(),"Merchant Backend Error", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onMobileSDKError(String s) {
                // mobile SDK error
                Log.e("callback","MobileSDK");

                Toast.makeText(getApplicationContext(),"Mobile SDK Error", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNetworkUnavailable() {
                // Network unavailable during Amazon SDK interactions
                Log.e("callback","Network");

                Toast.makeText(getApplicationContext(),"Network Unavailable", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                // User canceled payment
                Toast.makeText(getApplicationContext(),"User chose to Cancel", Toast.LENGTH_LONG).show();
                startActivity(new Intent(getApplicationContext(), PaymentFailureActivity.class));
            }


            @Override
            public void onPaymentValidationFailure(PWAINProcessPaymentResponse pwainProcessPaymentResponse) {
                Toast.makeText(getApplicationContext(),"Payment Validation Failure", Toast.LENGTH_LONG).show();

            }
        };

        // URLDecoder turns '+' into a space and %XX sequences into characters, so all three extras
        // must arrive form-encoded and none may be null.
        try {
            String mypaydecode= URLDecoder.decode(mypayload, "UTF-8");
            String mykeydecode=URLDecoder.decode(mykey, "UTF-8");
            String myivdecode=URLDecoder.decode(myiv, "UTF-8");

            // The request takes its arguments in the order payload, iv, key, which is not the
            // order in which the extras were read.
            myrequest=new PWAINProcessPaymentRequest(mypaydecode,myivdecode,mykeydecode);

            // process the payment
            PayWithAmazon.processPayment(myrequest, AmazonPayActivity.this, pwainCallback, getIntent());

        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
    }


    @Override

    public void onSaveInstanceState(Bundle savedInstanceState) {
        // save my string in the "saved instance state" bundle
        savedInstanceState.putString(testtext, "Mytext");
        super.onSaveInstanceState(savedInstanceState);
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
    /**
     * Builds the confirmation body from the fields that onPaymentSuccess set and posts it. The
     * isMembership extra chooses the membership endpoint instead of the travel one.
     */
    public void gotoBookingConfirmation()
    {
        String url;
        if(getIntent().getBooleanExtra("isMembership",false))
            url="https://www.booking-service.example/auth/amazonResponse";
        else
            url = "https://www.booking-service.example/travel/amazonResponse";
        // No extra headers or parameters are put in this map; it is passed to the client empty.
        HashMap<String, String> map = new HashMap<>();

        // Every string field goes through jsonString, but amount is spliced in unquoted, so it
        // must already be valid JSON number text. For example, amount "250.00" gives
        // "orderTotalAmount":250.00, and a null amount gives the bare literal null.
        String inputRequest="{\"amazonOrderId\":" + jsonString(amazonOrderId) + ",\"orderTotalAmount\":" + amount + ",\"signature\":" + jsonString(signature)+",\"sellerOrderId\":"+jsonString(sellerOrderId)+",\"status\":"+jsonString(status)+",\"description\":"+jsonString(description)+",\"orderTotalCurrencyCode\":"+jsonString(orderTotalCurrencyCode)+",\"reasonCode\":"+jsonString(reasonCode)+",\"transactionDate\":"+jsonString(transactionDate)+"}";

        // Registering this activity as the listener is what sends the server reply to
        // gotoGetResponse.
        WebServiceClient task = new WebServiceClient(this, map);
        task.registerListener(this);
        task.getRowService(1, url, inputRequest);

    }

    /**
     * String.valueOf turns null into the text "null" before quoting, so a missing field is sent as
     * the string "null" and not as JSON null. quote then adds the surrounding quotes and escapes
     * quotes, backslashes and control characters.
     */
    private static String jsonString(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * If the reply is not valid JSON, or a key is missing or has the wrong type, the exception
     * lands in the catch below, no screen is opened and a toast tells of the problem.
     */
    @Override
    public void gotoGetResponse(String response) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            String statusCode = jsonObject.getString("statusCode");
            // The comparison ignores case, so "OK" and "ok" both count as success.
            if (statusCode.equalsIgnoreCase("ok")) {
                if(getIntent().getBooleanExtra("isMembership",false))
                {
                    // For a membership, the whole message object is passed on to the thank-you
                    // screen as a JSON string.
                    JSONObject message = jsonObject.getJSONObject("message");
                    Intent ahathankyou = new Intent(getApplicationContext(), FragmentAhaPrimeThankyou.class);
                    ahathankyou.putExtra("ahaGoldMembershipDetails",message.toString());
                    startActivity(ahathankyou);
                }
                else if (jsonObject.getJSONObject("message").has("agmDetails")) {
                    // A trip bought with a membership ends in the combined thank-you screen, which
                    // reads the whole booking.
                    Intent combo = new Intent(getApplicationContext(), ComboBookingThankYouActivity.class);
                    combo.putExtra("messageObject", jsonObject.getJSONObject("message").toString());
                    startActivity(combo);
                }
                else {
                    // The trip screen gets its values from the reply's message, trips and route
                    // objects, plus the pickup time and addresses carried over from this
                    // activity's own intent.
                    Intent thankyou = new Intent(getApplicationContext(), ThankYou.class);

                    JSONObject message = jsonObject.getJSONObject("message");
                    JSONObject trips = message.getJSONObject("trips");
                    JSONObject route = trips.getJSONObject("route");
                    thankyou.putExtra("advance", message.getString("bookingAmt"));
                    thankyou.putExtra("bookingcode", message.getString("bookingCode"));
                    thankyou.putExtra("baseFare", message.getString("totalCost"));
                    thankyou.putExtra("pickupTime", getIntent().getStringExtra("PickupTime"));
                    thankyou.putExtra("pickupAdd", getIntent().getStringExtra("PickupAddress"));
                    thankyou.putExtra("dropAdd", getIntent().getStringExtra("DropAddress"));
                    thankyou.putExtra("fromCity", route.getString("fromCity"));
                    thankyou.putExtra("toCity", route.getString("toCity"));
                    String tripDate = trips.getString("tripDate");
                    // The helper reduces a timestamp that ends in the literal +05:30 suffix to its
                    // yyyy-MM-dd part.
                    String formattedDate = tripDate(tripDate);
                    thankyou.putExtra("onDate", formattedDate);
                    thankyou.putExtra("tripType", message.getJSONObject("trips").getString("tripType"));
                    thankyou.putExtra("taxiType", route.getJSONObject("taxiType").getString("taxiCode"));
                    // returnDate is added only when the trips object contains it.
                    if (jsonObject.getJSONObject("message").getJSONObject("trips").has("returnDate")) {
                        String returnDate = trips.getString("returnDate");
                        formattedDate = tripDate(returnDate);
                        thankyou.putExtra("returnDate", formattedDate);
                    }
                    // rtPackageCities is read only for rtPackage trips; other trip types do not
                    // need the key.
                    if (message.getJSONObject("trips").getString("tripType").equalsIgnoreCase("rtPackage")) {
                        thankyou.putExtra("rtPackageCities", trips.getString("rtPackageCities"));
                    }
                    thankyou.putExtra("cab", route.getJSONObject("taxiType").getString("displayName"));
                    thankyou.putExtra("isFromPayment", true);
                    thankyou.putExtra("distance", trips.getString("actualDistance"));
                    // If the reply has no isAllInclusiveFare, isAllInclusive is sent as false.
                    if (jsonObject.getJSONObject("message").has("isAllInclusiveFare")) {
                        thankyou.putExtra("isAllInclusive", message.getBoolean("isAllInclusiveFare"));
                    } else {
                        thankyou.putExtra("isAllInclusive", false);
                    }
                    // Both baseFare and estimatedTotalCost are given the same totalCost value.
                    thankyou.putExtra("estimatedTotalCost", message.getString("totalCost"));
                    startActivity(thankyou);
                }
            }
            else {
                // When the status is not ok, the message field is read as a string and shown
                // before the app goes back to Home.
                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                Intent reIntent = new Intent(getApplicationContext(), Home.class);
                startActivity(reIntent);
            }
        }

        catch (Exception e)
        {
            Toast.makeText(getApplicationContext(), "Some problem occurred", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The +05:30 in the input pattern is matched as literal text, not parsed as a zone. Only
     * timestamps with exactly that suffix parse, and their time is read in the device's default
     * zone. If parsing fails, the date stays null and format throws, and the caller's catch
     * absorbs that.
     */
    public String tripDate(String trip_Date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+05:30");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date Tripinputdate = null;
        try {
            Tripinputdate = inputFormat.parse(trip_Date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (outputFormat.format(Tripinputdate));
    }
}
