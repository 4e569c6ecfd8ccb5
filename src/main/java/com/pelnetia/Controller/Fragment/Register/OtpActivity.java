/*
 * Runs the one-time-password screen that finishes a login, either alone or partway through a cab
 * booking. onCreate reads the launch extras, starts a 60-second countdown and wires the submit and
 * resend buttons. Each request sets the shared urlType field before it is sent, and the single
 * gotoGetResponse callback branches on that field. After a successful login the user's details are
 * saved to SPreferences, and the screen then opens Home, sends a zero-advance booking straight
 * away, or replaces the container with FragmentPayment, passing on the booking extras. The date
 * and time helpers reshape strings for the booking request and the thank-you screen.
 */
package com.pelnetia.Controller.Fragment.Register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetia.BO.Route;
import com.pelnetia.Controller.Fragment.Payment.FragmentPayment;
import com.pelnetia.Controller.Fragment.ThankYou;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.pelnetia.Utils.SPreferences;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Seconds;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets server replies through gotoGetResponse, the Response method it overrides, because every
 * request registers this activity as its listener.
 */
@SuppressLint("SimpleDateFormat")
public class OtpActivity extends AppCompatActivity implements Response{

    EditText mOtpNumber;
    TextView mResend;
    TextView mSubmitOtp;
    /**
     * Whole seconds between the last OTP send and the latest resend click; a resend is allowed
     * only when this is above 60.
     */
    int seconds;
    LinearLayout mPaymentHeader;
    LinearLayout mLoginHeader;
    TextView timer;
    /**
     * Set in onCreate and again on each resend, so the 60-second window always counts from the
     * most recent send.
     */
    DateTime sendTime  ;
    DateTime resendTime ;
    Animation shake;
    CountDownTimer cdt;
    String mobileNumber;
    /**
     * Starts as the OTP passed in the launch intent and is replaced by the OTP field of a
     * successful resend reply.
     */
    String otp;
    Boolean isFromHome;
    Boolean isNewUser;
    /**
     * Only the value "ZERO", in any case, sends the booking directly instead of opening the
     * payment page.
     */
    String isFullAdvance;
    String name;
    /**
     * urlType names the request in flight so gotoGetResponse knows how to read the reply; the
     * other fields are booking extras and stay null when the screen was opened from home.
     */
    String et_pickuptime, et_pickupaddress, et_dropaddress, et_Additionlareq, MobileNo, urlType  ,
            onDate, returnDate, trip, fromCity, toCity, applyCoupon, email, couponCode, DestinationAddress;
    String device_id;
    String TaxiType ="";
    /**
     * Filled only when applyCoupon is not "offer"; in that case it is put back into the payment
     * bundle.
     */
    ArrayList<Route> routes ;
    /**
     * Both fares default to 0 when the intent does not carry them.
     */
    int routeBaseFare;
    int routeAdvanceFare;
    TextView mReferralCode;
    LinearLayout mReferralLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        mOtpNumber =(EditText) findViewById(R.id.otpNumber);
        mResend =(TextView) findViewById(R.id.resendOtp);
        timer =(TextView) findViewById(R.id.otptimer);
        mSubmitOtp =(TextView) findViewById(R.id.submitOtp);
        mPaymentHeader =(LinearLayout) findViewById(R.id.payment_header);
        mLoginHeader =(LinearLayout) findViewById(R.id.login_header);
        mReferralLayout =(LinearLayout) findViewById(R.id.referralLayout);
        mReferralCode =(TextView) findViewById(R.id.referralCode);
        isFromHome = getIntent().getBooleanExtra("isFromHome", false);
        isNewUser = getIntent().getBooleanExtra("isNewUser", false);
        // The referral field appears only when the loyalty flag is on and the user is new; in both
        // other cases it is hidden.
        if(LoginRegisterActivity.isEnabledLoyaltyPoint)
        {    if(isNewUser){
            mReferralLayout.setVisibility(View.VISIBLE);
        }
        else{
            mReferralLayout.setVisibility(View.GONE);
        }}
        else
        {
            mReferralLayout.setVisibility(View.GONE);
        }
        // Booking mode: the payment header replaces the login header, and every booking detail is
        // taken from the launch intent.
        if (!isFromHome) {
            mPaymentHeader.setVisibility(View.VISIBLE);
            mLoginHeader.setVisibility(View.GONE);
            onDate = getIntent().getStringExtra("onDate");
            returnDate = getIntent().getStringExtra("returnDate");
            trip = getIntent().getStringExtra("trip");
            et_pickuptime = getIntent().getStringExtra("PickupTime");
            et_pickupaddress = getIntent().getStringExtra("PickupAddress");
            et_dropaddress = getIntent().getStringExtra("DropAddress");
            et_Additionlareq = getIntent().getStringExtra("AdditionlaReqq");
            MobileNo = getIntent().getStringExtra("MobileNo");
            fromCity = getIntent().getStringExtra("fromCity");
            toCity = getIntent().getStringExtra("toCity");
            applyCoupon = getIntent().getStringExtra("applyCoupon");
            email = getIntent().getStringExtra("email");
            couponCode =getIntent().getStringExtra("couponCode");
            isFullAdvance = getIntent().getStringExtra("isFullAdvance");
            TaxiType = getIntent().getStringExtra("TaxiType");
            DestinationAddress=     getIntent().getStringExtra("DestinationAddress");
            routeBaseFare = getIntent().getIntExtra("routeBaseFare",0);
            routeAdvanceFare = getIntent().getIntExtra("routeAdvanceFare",0);
            // applyCoupon is dereferenced here, so a booking-mode intent must supply it.
            if (!applyCoupon.equalsIgnoreCase("offer")) {
                routes = getIntent().getParcelableArrayListExtra("routes");
            }
            // The stored user name becomes the traveller name in the zero-advance booking request.
            name = SPreferences.getinstance().getUser(getApplicationContext());
        } else {
            mLoginHeader.setVisibility(View.VISIBLE);
            mPaymentHeader.setVisibility(View.GONE);
        }
        // Device id and mobile number come from preferences, not the intent, and go into every
        // request this screen sends.
        device_id   = SPreferences. getinstance(). getDeviceId(getApplicationContext());
        mobileNumber = SPreferences.getinstance().getMobileno(getApplicationContext());
        shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        timer.setText("");
        otp =getIntent().getStringExtra("otp");
        // Marks the first send so the resend button can measure the 60-second window from now.
        sendTime = new DateTime();
        countDown();
        mSubmitOtp.setOnClickListener(view -> {
            // Only a completely empty field is rejected; any other text, even spaces, is sent to
            // the server.
            if(mOtpNumber.getText().toString().equalsIgnoreCase("")){
                mOtpNumber.setError("Please Enter Otp number");
            }
            else {
                gotoLoginUser();
            }        });
        mResend.setOnClickListener(view -> {
            resendTime = new DateTime();
            // Worked case: a click 45 s after sending gives 45, so only the shake runs; a click at
            // 61 s gives 61 and triggers a resend. At exactly 60 nothing happens.
            seconds = Seconds.secondsBetween(sendTime,resendTime).getSeconds();
            Log.d("seconds completed",""+seconds);
            if(seconds > 60){
                gotoLoginRegister();
            }
            else{
                // The shake runs only while the countdown is still showing; once onFinish clears
                // the text, an early click does nothing visible.
                if(!timer.getText().equals("")){
                    timer.startAnimation(shake);
                }

            }
        });


    }

    /**
     * Each call builds and starts a fresh 60 s timer that ticks once per second.
     */
    public void countDown(){
        cdt = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division turns the remaining milliseconds into seconds, and values under
                // 10 get a leading zero, so 9400 ms shows "00:09" and 45000 ms shows "00:45".
                String v = String.format("00:%s", (millisUntilFinished / 1000) < 10 ? "0" + (millisUntilFinished / 1000) : (millisUntilFinished / 1000));
                timer.setText(v);
            }

            @Override
            public void onFinish() {
                // An empty label signals that the window has run out, which the resend click
                // handler checks.
                timer.setText("");
            }
        };
        cdt.start();
    }

    /**
     * Resends the OTP to the stored mobile number.
     */
    public void gotoLoginRegister(){
        // The window and countdown restart before the request goes out, so they restart even if
        // the request then fails.
        sendTime   = new DateTime();
        countDown();
        // Must be set before sending so the reply is handled by the resend branch.
        urlType = "loginRegister";
        HashMap<String, String> param = new HashMap<String, String>();
        String data = "{\"mobileNo\":\""+ mobileNumber +"\"}";
        WebServiceClient serviceClient = new WebServiceClient(this, param);
        serviceClient.registerListener(this);
        serviceClient.getRowService(1, "https://www.rides.example/auth/sendOtpUserApp1", data);
    }



    /**
     * Submits the typed OTP with the mobile number and device id to log the user in.
     */
    public void gotoLoginUser(){
        urlType = "loginUser";
        HashMap<String, String> param = new HashMap<String, String>();
        String data = null ;
        // A referral code is added only for a new user who typed one; every other case sends the
        // same three fields.
        if(isNewUser) {
            if(!mReferralCode.getText().toString().equalsIgnoreCase("")){
                // JSONObject.quote wraps the mobile number and OTP in double quotes and escapes
                // them, so no extra quotes are written around those two values.
                data = "{\"mobileNo\":" + JSONObject.quote(mobileNumber) + ",\"otp\":" + JSONObject.quote(mOtpNumber.getText().toString()) + ",\"referralCode\" :\"" + mReferralCode.getText().toString() + "\",\"deviceId\" :\"" + device_id + "\"}";
            }
            else{
                data = "{\"mobileNo\":" + JSONObject.quote(mobileNumber) + ",\"otp\":" + JSONObject.quote(mOtpNumber.getText().toString()) + ",\"deviceId\" :\""+ device_id +"\"}";
            }
        }
        else{
            data = "{\"mobileNo\":" + JSONObject.quote(mobileNumber) + ",\"otp\":" + JSONObject.quote(mOtpNumber.getText().toString()) + ",\"deviceId\" :\""+ device_id +"\"}";
        }
        WebServiceClient serviceClient = new WebServiceClient(this, param);
        serviceClient.registerListener(this);
        serviceClient.getRowService(1, "https://www.rides.example/auth/userLoginUserApp1", data);
    }
    /**
     * Any JSONException from a missing field or malformed reply is caught at the end and only
     * printed, so the screen stays as it is.
     */
    @Override
    public void gotoGetResponse(String response) {
        try{
            // A urlType matching none of the three branches leaves the reply unread.
            if(urlType.equalsIgnoreCase("loginUser")){
                JSONObject jsonObject = new JSONObject(response);
                String statusCode = jsonObject.getString("statusCode");
                // Login success is a statusCode of "ok" in any letter case; any other code shows
                // the server's message in a toast.
                if(statusCode.equalsIgnoreCase("ok")){
                    String token = jsonObject.getString("token");
                    JSONObject user  = jsonObject.getJSONObject("userdetail");
                     String id = user.getString("id");
                     // token, userdetail, id, loginId and userName are required, while emailId and
                     // referralCode are stored only when present.
                     SPreferences.getinstance().setLoggedin(getApplicationContext(), "loggedin");
                     SPreferences.getinstance().setUserId(getApplicationContext(), user.getString("loginId"));
                     if(user.has("emailId")) {
                         SPreferences.getinstance().setEmail(getApplicationContext(), user.getString("emailId"));
                     }
                     SPreferences.getinstance().setUser(getApplicationContext(), user.getString("userName"));
                     SPreferences.getinstance().setToken(getApplicationContext(), token);
                     SPreferences.getinstance().setId(getApplicationContext(), id);
                     SPreferences.getinstance().setMobileno(getApplicationContext(), mobileNumber);
                    if(user.has("referralCode")) {
                        SPreferences.getinstance().setReferralCode(getApplicationContext(), user.getString("referralCode"));
                    }

                    if (isFromHome) {
                        Intent i = new Intent(getApplicationContext() , Home.class);
                        startActivity(i);
                    } else if (!isFromHome) {
                        // A zero-advance booking skips payment: gotoConfirmBooking sends another
                        // request, and its reply comes back through this same method.
                        if(isFullAdvance.equalsIgnoreCase("ZERO")){
                            gotoConfirmBooking();
                        }else{
                        // The payment bundle starts as a copy of every original intent extra, and
                        // for non-offer bookings the fields are written again along with
                        // isFromComfirm set to true.
                        Bundle bundle = new Bundle();
                        bundle.putAll(getIntent().getExtras());
                        if (!applyCoupon.equalsIgnoreCase("offer")) {
                            bundle.putParcelableArrayList("routes" , routes);
                            bundle.putString("trip", trip);
                            bundle.putString("MobileNo", MobileNo);
                            bundle.putString("PickupTime", et_pickuptime);
                            bundle.putString("PickupAddress", et_pickupaddress);
                            bundle.putString("AdditionlaReqq", et_Additionlareq);
                            bundle.putString("fromCity", fromCity);
                            bundle.putString("toCity", toCity);
                            bundle.putBoolean("isFromComfirm", true);
                            bundle.putString("onDate", onDate);
                            bundle.putString("applyCoupon", applyCoupon);
                            bundle.putString("couponCode", couponCode);
                            bundle.putString("email", email);
                            bundle.putString("isFullAdvance", isFullAdvance);
                            bundle.putString("TaxiType", TaxiType);
                            bundle.putString("DestinationAddress",DestinationAddress);
                            bundle.putInt("routeBaseFare",routeBaseFare);
                            bundle.putInt("routeAdvanceFare",routeAdvanceFare);
                            // Round trips and packages pass on the return date, while every other
                            // trip type passes the drop address.
                            if (trip.equalsIgnoreCase("roundTrip") || trip.equalsIgnoreCase("rtPackage")) {
                                bundle.putString("returnDate", returnDate);
                            } else {
                                bundle.putString("DropAddress", et_dropaddress);
                            }

                        }
                        // The payment fragment replaces the container and is pushed onto the back
                        // stack under its class name.
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentPayment fragmentPayment = new FragmentPayment();
                        String fragmentName = fragmentPayment.getClass().getName();
                        fragmentPayment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.container, fragmentPayment);
                        fragmentTransaction.addToBackStack(fragmentName);
                        fragmentTransaction.commit();

                    }}

            }
                else{
                    String statusMessage = jsonObject.getString("message");
                    Toast.makeText(this,statusMessage,Toast.LENGTH_SHORT).show();
                }

            }

            else if(urlType.equalsIgnoreCase("loginRegister")){
                JSONObject jsonObject = new JSONObject(response);
                String statusCode = jsonObject.getString("statusCode");
                // message is read before the status is checked, so even a successful resend reply
                // must include it.
                String statusMessage = jsonObject.getString("message");
                if(statusCode.equalsIgnoreCase("ok")){
                        // optString gives an empty string when OTP is absent, rather than
                        // throwing.
                        otp = jsonObject.optString("OTP");
                }
                else{
                    Toast.makeText(this,statusMessage,Toast.LENGTH_SHORT).show();
                }
            }
            else if(urlType.equalsIgnoreCase("ZeroAdvanceBookingConfirmation")){
                JSONObject jsonObject = new JSONObject(response);
                String statusCode = jsonObject.getString("statusCode");
                // On success the thank-you screen is filled from the nested booking, trips and
                // route objects of the reply.
                if (statusCode.equalsIgnoreCase("ok")) {
                    Intent intent = new Intent(getApplicationContext(), ThankYou.class);
                    JSONObject bookingobject = jsonObject.getJSONObject("booking");
                    JSONObject tripObj = bookingobject.getJSONObject("trips");
                    JSONObject selectedRoutes = tripObj.getJSONObject("route");
                    intent.putExtra("advance", bookingobject.getString("bookingAmt"));
                    intent.putExtra("bookingcode", bookingobject.getString("bookingCode"));
                    intent.putExtra("baseFare", bookingobject.getString("totalCost"));
                    // The 12-hour pickup time is shown in 24-hour form, for example "07:30 PM"
                    // becomes "19:30".
                    intent.putExtra("pickupTime", timeFormat(et_pickuptime));
                    intent.putExtra("pickupAdd", et_pickupaddress);
                    intent.putExtra("dropAdd", et_dropaddress);
                    intent.putExtra("fromCity", selectedRoutes.getString("fromCity"));
                    intent.putExtra("toCity", selectedRoutes.getString("toCity"));
                    intent.putExtra("onDate", tripDate(tripObj.getString("tripDate")));
                    intent.putExtra("taxiType", selectedRoutes.getJSONObject("taxiType").getString("taxiCode"));
                    intent.putExtra("tripType", tripObj.getString("tripType"));
                    // A return date is passed only when the trip object has one, and
                    // rtPackageCities only for rtPackage trips.
                    if(tripObj.has("returnDate")) {
                        intent.putExtra("returnDate", tripDate(tripObj.getString("returnDate")));
                    }
                    if (tripObj.getString("tripType").equalsIgnoreCase("rtPackage")) {
                        intent.putExtra("rtPackageCities", tripObj.getString("rtPackageCities"));
                    }
                    intent.putExtra("cab", selectedRoutes.getJSONObject("taxiType").getString("displayName"));
                    intent.putExtra("isFromPayment", true);
                    intent.putExtra("distance", tripObj.getString("actualDistance"));
                    // Defaults to false when the reply has no isAllInclusiveFare flag.
                    if(bookingobject.has("isAllInclusiveFare")){
                        intent.putExtra("isAllInclusive", bookingobject.getBoolean("isAllInclusiveFare"));
                    }
                    else{
                        intent.putExtra("isAllInclusive", false);
                    }
                    intent.putExtra("estimatedTotalCost", bookingobject.getString("totalCost"));
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }

            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Leaving the body empty, without calling super, makes the back key do nothing on this screen,
     * including popping a payment fragment that was added.
     */
    @Override
    public void onBackPressed() {

    }


        /* Sends the zero advance booking details and the selected route details to the server;
    on success the thank you page is shown instead of the payment page.
*/

    public void gotoConfirmBooking() {
        try {
            // Set first so the reply is read by the zero-advance branch of gotoGetResponse.
            urlType = "ZeroAdvanceBookingConfirmation";
            HashMap<String, String> param = new HashMap<String, String>();
            // The body is built without its opening brace so an optional returnDate can be placed
            // in front. Booking amount, total cost, full addresses and the route come from
            // preferences, and the route is spliced in as raw JSON rather than as a quoted string.
            String data = "\"advanceType\":\"ZERO\",\"bookingDevice\" : \"ANDROID_APP\",\"email\":\"" + email + "\","
                    + "\"travellerName\":\"" + name + "\"," +
                    "\"mobile\":\"" + mobileNumber + "\",\"pickupAdd\":\"" + et_pickupaddress + "\"," +
                    "\"dropAdd\":\"" + et_dropaddress + "\",\"taxiType\":\"" + TaxiType + "\","
                    + "\"bookingAmt\":\"" + SPreferences.getinstance().getBookingAmount(this) + "\","
                    + "\"totalCost\":\"" + SPreferences.getinstance().getTotalCost(this) + "\",\"addReq\":\"" + et_Additionlareq + "\","
                    + "\"travelDate\":\"" + inputdate(onDate) + "\",\"pickupTime\":\"" + et_pickuptime + "\","
                    + "\"fromCity\":\"" + fromCity + "\",\"toCity\":\"" + toCity + "\",\"tripType\":\"" + trip + "\","
                    + "\"DestinationAddress\":\"" + DestinationAddress + "\","
                    + "\"sourceAdd\":\"" + SPreferences.getinstance().getCompletePickup(getApplicationContext()) + "\","
                    + "\"destAdd\":\"" + SPreferences.getinstance().getCompleteDrop(getApplicationContext()) + "\","
                    + "\"route\":" + SPreferences.getinstance().getSelectedRouteObj(getApplicationContext()) + "}";
            // With a return date, the body starts with that field, converted to yyyy-MM-dd;
            // otherwise it just gets its opening brace.
            if (returnDate != null && !returnDate.equalsIgnoreCase("")) {
                data = "{\"returnDate\":\"" + inputdate(returnDate) + "\"," + data;
            } else {
                data = "{" + data;
            }
            // Only the exact word "Apply", in any case, adds the coupon code.
            if(applyCoupon.equalsIgnoreCase("Apply")){
                // insert the coupon right after the opening brace
                data =  "{\"couponCode\":\"" + couponCode + "\"," + data.substring(1);
            }
            WebServiceClient serviceClient = new WebServiceClient(this, param);
            serviceClient.registerListener(this);
            // Any exception while building or sending is swallowed, so nothing is shown to the
            // user.
            serviceClient.getRowService(1, "https://www.rides.example/travel/startBooking", data);
        } catch (Exception e) {

        }
    }

    /**
     * Converts a dd-MM-yyyy string to yyyy-MM-dd. SimpleDateFormat is lenient by default, so a day
     * past the end of a month rolls over into the next month.
     */
    public String inputdate(String date) {
        String formattedDate = "";
        DateFormat originalFormat = new SimpleDateFormat("dd-MM-yyyy");
        DateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        try {
            date1 = originalFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        formattedDate = targetFormat.format(date1);
        return formattedDate;
    }
    /**
     * Converts a 12-hour time with AM/PM to 24-hour HH:mm, so "12:15 AM" becomes "00:15".
     * Locale.US makes the AM/PM markers parse in English, and the method returns null when parsing
     * fails.
     */
    public String timeFormat(String inputTime){
        String outputTime = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
        try {
            Date date = inputFormat.parse(inputTime);
            outputTime = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return  outputTime;

    }
    /**
     * Keeps only the yyyy-MM-dd part of a timestamp. The "+05:30" in the pattern is matched as
     * literal text, so only strings ending exactly that way parse, and the time is read in the
     * device's default zone.
     */
    public String tripDate(String inputDate){
        String formattedDate = "";
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+05:30");
        DateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        try {
            date1 = originalFormat.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        formattedDate = targetFormat.format(date1);
        return formattedDate;
    }



}
