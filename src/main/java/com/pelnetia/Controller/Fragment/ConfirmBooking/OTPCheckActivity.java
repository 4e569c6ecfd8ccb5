/*
 * Verifies a one-time code for a mobile number and, on success, saves the session and opens the
 * booking confirmation screen. onCreate reads the booking details and the new-user flag from the
 * launching intent, then starts a 60-second countdown. Submit posts the typed code, and resend
 * asks for a new code only when more than 60 seconds have passed since the last send. Each request
 * goes through WebServiceClient with this activity as listener, and urlType, set just before each
 * request, tells gotoGetResponse which reply it is handling. A successful login reply chains into
 * the loyalty info request, and that request's success swaps FragmentConfirmBooking into the
 * container.
 */
package com.pelnetia.Controller.Fragment.ConfirmBooking;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetia.BO.Route;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.pelnetia.Utils.SPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.Seconds;
import org.json.JSONException;
import org.json.JSONObject;

public class OTPCheckActivity extends AppCompatActivity implements Response {

    TextView mSubmitOtp, mResend, timer;
    EditText mOtpNumber;
    /**
     * urlType is the only link between a reply and its request, so it must be set before each
     * request is sent, and a later request overwrites it.
     */
    String otp, mobileNumber, urlType, device_id, position,onDate,trip,returnDate;
    /**
     * sendTime marks the last code send, and resendTime is measured against it to decide whether a
     * resend is allowed.
     */
    DateTime sendTime, resendTime;
    Animation shake;
    Boolean isNewUser;
    LinearLayout mPaymentHeader, mLoginHeader,mReferralLayout;
    TextView mReferralCode;
    ArrayList<Route> routes;
    CountDownTimer cdt;
    /**
     * Whole seconds elapsed between sendTime and the latest resend tap.
     */
    int seconds;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        mOtpNumber = (EditText) findViewById(R.id.otpNumber);
        mResend = (TextView) findViewById(R.id.resendOtp);
        timer = (TextView) findViewById(R.id.otptimer);
        mSubmitOtp = (TextView) findViewById(R.id.submitOtp);
        mPaymentHeader = findViewById(R.id.payment_header);
        mLoginHeader = findViewById(R.id.login_header);
        mReferralLayout = (LinearLayout) findViewById(R.id.referralLayout);
        mReferralCode = findViewById(R.id.referralCode);

        isNewUser = getIntent().getBooleanExtra("isNewUser", false);
        position = getIntent().getStringExtra("position");
        onDate = getIntent().getStringExtra("onDate");
        trip = getIntent().getStringExtra("trip");
        routes = getIntent().getParcelableArrayListExtra("routes");
        returnDate = getIntent().getStringExtra("returnDate");
        // The referral field shows only when LoginActivity's static loyalty flag is on and the
        // user is new; every other case hides it.
        if(LoginActivity.isEnabledLoyaltyPoint) {
            if(isNewUser)
            {
                mReferralLayout.setVisibility(View.VISIBLE);
            }else {
                mReferralLayout.setVisibility(View.GONE);
            }
        } else {
            mReferralLayout.setVisibility(View.GONE);
        }
        mLoginHeader.setVisibility(View.VISIBLE);
        mPaymentHeader.setVisibility(View.GONE);
        device_id = SPreferences.getinstance().getDeviceId(getApplicationContext());
        mobileNumber = SPreferences.getinstance().getMobileno(getApplicationContext());

        shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);

        timer.setText("");
        // The code from the intent is kept in otp, but gotoLoginUser sends the typed value to the
        // server and never compares it with this field.
        otp = getIntent().getStringExtra("otp");
        // Starting the clock here means the first resend also needs more than 60 seconds after the
        // screen opens.
        sendTime = new DateTime();
        countDown();

        mSubmitOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected here; any other text, including spaces, is sent
                // to the server.
                if (mOtpNumber.getText().toString().equalsIgnoreCase("")) {
                    mOtpNumber.setError("Please Enter Otp number");
                } else {
                    gotoLoginUser();
                }
            }
        });

        mResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendTime = new DateTime();
                seconds = Seconds.secondsBetween(sendTime, resendTime).getSeconds();
                // The check is strictly greater than 60, so a tap at exactly 60 seconds is
                // ignored. For example, a tap 45 seconds after sending gives 45, which only shakes
                // the timer.
                if (seconds > 60) {
                    gotoLoginRegister();
                } else {
                    // The shake plays only while the countdown text is showing; once onFinish
                    // clears it, a blocked tap has no visible effect.
                    if (!timer.getText().equals("")) {
                        timer.startAnimation(shake);
                    }
                }
            }
        });


    }

    /**
     * Back is swallowed, so this screen closes only when a failed loyalty lookup calls finish.
     */
    @Override
    public void onBackPressed() {
        // do nothing.
    }

    /**
     * Each call builds and starts a new 60-second timer that ticks every second, and stores it in
     * cdt in place of the previous one.
     */
    public void countDown() {
        cdt = new CountDownTimer(1000 * 60, 1000) {
            public void onTick(long millisUntilFinished) {
                // Shows the remaining whole seconds as 00:SS and pads values below 10 with a zero.
                // For example, 7450 ms gives 7 and shows 00:07, while 45000 ms shows 00:45.
                timer.setText(String.format("00:%s", millisUntilFinished / 1000 < 10 ? ("0" + millisUntilFinished / 1000) : millisUntilFinished / 1000));
            }

            public void onFinish() {
                // The resend handler checks for this empty text to decide whether to shake.
                timer.setText("");
            }
        };
        cdt.start();
    }

    /**
     * Resetting sendTime and restarting the countdown before sending means the next resend again
     * needs more than 60 seconds.
     */
    public void gotoLoginRegister() {
        sendTime = new DateTime();
        countDown();
        urlType = "loginRegister";
        // The map given to WebServiceClient stays empty, and the payload is the raw JSON string
        // tmp.
        HashMap<String, String> body = new HashMap<>();

        String tmp = "{\"mobileNo\":\"" + mobileNumber + "\"}";

        WebServiceClient wc = new WebServiceClient(this, body);
        wc.registerListener(this);
        wc.getRowService(1, "https://www.cabservice.example/auth/sendOtpUserApp1", tmp);
    }

    public void gotoLoginUser() {
        urlType = "loginUser";

        HashMap<String, String> body = new HashMap<>();

        String tmp = "";

        // The referral code is added only for a new user who typed one.
        if(isNewUser && !mReferralCode.getText().toString().equalsIgnoreCase(""))
        {
            // The mobile number, code and referral code go through JSONObject.quote, which escapes
            // them and wraps them in quotes, while deviceId is placed directly between literal
            // quotes.
            tmp = "{\"mobileNo\":" + JSONObject.quote(mobileNumber) + ",\"otp\":" + JSONObject.quote(mOtpNumber.getText().toString()) + ",\"referralCode\" :" + JSONObject.quote(mReferralCode.getText().toString()) + ",\"deviceId\" :\"" + device_id + "\"}";
        } else {
            tmp = "{\"mobileNo\":" + JSONObject.quote(mobileNumber) + ",\"otp\":" + JSONObject.quote(mOtpNumber.getText().toString()) + ",\"deviceId\" :\"" + device_id + "\"}";
        }
        WebServiceClient wc = new WebServiceClient(this, body);
        wc.registerListener(this);
        wc.getRowService(1, "https://www.cabservice.example/auth/userLoginUserApp1", tmp);
    }

    public void gotoGetLoyaltyInfo() {
        urlType = "getLoyaltyInfo";

        HashMap<String, String> body = new HashMap<>();

        // This uses the loginId that the login reply stored, so it must run after that reply has
        // been saved.
        String tmp = "{\"loginId\":\"" + SPreferences.getinstance().getUserId(getApplicationContext()) + "\"}";

        WebServiceClient wc = new WebServiceClient(this, body);
        wc.registerListener(this);
        wc.getRowService(1, "https://www.cabservice.example/travel/getLoyaltyInfo", tmp);
    }

    @Override
    public void gotoGetResponse(String response) {
        JSONObject job;
        try {
            // urlType picks the branch, so a reply is read according to whichever request was sent
            // last.
            if (urlType.equalsIgnoreCase("loginUser")) {
                job = new JSONObject(response);
                String statusCode = job.getString("statusCode");
                // A successful login saves the session and then requests loyalty info; any other
                // status shows the server message and leaves the user on this screen.
                if (statusCode.equalsIgnoreCase("ok")) {
                    String token = job.getString("token");
                    JSONObject object;
                    object = job.getJSONObject("userdetail");
                    String id = object.getString("id");
                    SPreferences.getinstance().setLoggedin(getApplicationContext(), "loggedin");
                    SPreferences.getinstance().setUserId(getApplicationContext(), object.getString("loginId"));
                    // emailId and referralCode are optional, but token, userdetail, id, loginId
                    // and userName must be present. A missing required field throws JSONException,
                    // which is only logged, so the flow stops.
                    if (object.has("emailId")) {
                        SPreferences.getinstance().setEmail(getApplicationContext(), object.getString("emailId"));
                    }

                    SPreferences.getinstance().setUser(getApplicationContext(), object.getString("userName"));
                    SPreferences.getinstance().setToken(getApplicationContext(), token);
                    SPreferences.getinstance().setId(getApplicationContext(), id);
                    SPreferences.getinstance().setMobileno(getApplicationContext(), mobileNumber);

                    if (object.has("referralCode")) {
                        SPreferences.getinstance().setReferralCode(getApplicationContext(), object.getString("referralCode"));
                    }
                    gotoGetLoyaltyInfo();
                } else {
                    Toast.makeText(this, job.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } else if (urlType.equalsIgnoreCase("loginRegister")) {
                job = new JSONObject(response);
                String statusCode = job.getString("statusCode");
                String message = job.getString("message");
                if (statusCode.equalsIgnoreCase("ok")) {
                    // A successful resend replaces otp with the reply's OTP field, or with an
                    // empty string if that field is absent.
                    otp = job.optString("OTP");
                } else {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }

            } else if (urlType.equalsIgnoreCase("getLoyaltyInfo")) {
                job = new JSONObject(response);
                String statusCode = job.getString("statusCode");
                if (statusCode.equalsIgnoreCase("ok")) {
                    JSONObject jsonObject = job.getJSONObject("loyaltyPoint");
                    String maxTripPerToBeRedeemed = jsonObject.getString("maxTripPerToBeRedeemed");
                    String maxAmountToBeRedeemedOneWay = jsonObject.getString("maxAmountToBeRedeemedOneWay");
                    // Loyalty settings go into Home's static fields, which other screens share,
                    // and a few are also saved to preferences.
                    Home.maxAmountToBeRedeemedRoundTrip = jsonObject.getString("maxAmountToBeRedeemedRoundTrip");
                    Home.loyaltyPointAfterCompleted = jsonObject.getString("loyaltyPointAfterCompleted");
                    Home.loyaltyPointAfterCompletedInPer = jsonObject.getString("loyaltyPointAfterCompletedInPer");
                    Home.isEnabledLoyaltyPoint = jsonObject.getBoolean("isEnabledLoyaltyPoint");

                    Home.referralUsedBy = jsonObject.getString("referralUsedBy");
                    Home.referralUsedOf = jsonObject.getString("referralUsedOf");

                    SPreferences.getinstance().setLoyaltyPoint(getApplicationContext(), jsonObject.getString("loyaltyPoint"));
                    SPreferences.getinstance().setMaxTripPerToBeRedeemed(getApplicationContext(), maxTripPerToBeRedeemed);
                    SPreferences.getinstance().setMaxAmountToBeRedeemedOneWay(getApplicationContext(), maxAmountToBeRedeemedOneWay);

                    // The launching intent's extras are reused as the fragment arguments, with the
                    // trip details written back into them.
                    Bundle bundle = getIntent().getExtras();
                    bundle.putParcelableArrayList("routes", routes);
                    bundle.putString("position", String.valueOf(position));
                    bundle.putString("onDate", onDate);
                    bundle.putString("returnDate", returnDate);
                    bundle.putString("trip", trip);
                    // set Fragment class Arguments
                    FragmentManager supportFragmentManager = getSupportFragmentManager();
                    FragmentConfirmBooking myFragment = new FragmentConfirmBooking();
                    myFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                    // The fragment replaces whatever is in the container view, so the confirmation
                    // screen is shown inside this activity.
                    fragmentTransaction.replace(R.id.container, myFragment);
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(this, job.getString("message"), Toast.LENGTH_SHORT).show();
                    // A failed loyalty lookup closes the activity, even though the login was
                    // already saved above.
                    finish();
                }
            }
        } catch (JSONException e) {
            // Parse failures are only printed, and the user sees no message.
            e.printStackTrace();
        }
    }
}
