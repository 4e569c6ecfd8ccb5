/*
 * Runs a one-time-code login screen for the mobile number saved in SPreferences, as an activity.
 * The user either submits the typed code to a login endpoint or, once 60 seconds have passed, asks
 * for a new code. Both requests go through WebServiceClient with this activity registered as the
 * Response listener. The shared urlType field records which request was sent last, so
 * gotoGetResponse knows how to read the reply. A successful login stores the token and user
 * details in SPreferences and opens either the profile screen or the payment screen.
 */
package com.pelnetia.Controller.Fragment.AhaPrime;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetia.Controller.Fragment.UserProfile.FragmentUserProfile;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.pelnetia.Utils.SPreferences;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.Seconds;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAhaPrimeOtp extends AppCompatActivity implements Response {

    EditText mOtpNumber;
    TextView mResend, timer, mSubmitOtp;

    /**
     * sendTime is when the current code was requested; resendTime is the moment of a resend click,
     * measured against it.
     */
    DateTime sendTime,resendTime;
    int seconds;
    CountDownTimer cdt;
    String device_id, mobileNumber;
    Animation shake;
    Boolean isNewUser;
    LinearLayout mPaymentHeader,mLoginHeader;
    /**
     * urlType must be set before each request because gotoGetResponse branches on it. otp starts
     * from the "otp" intent extra and is replaced by the "OTP" field of a successful resend reply.
     */
    String urlType,otp;
    TextView mReferralCode;
    LinearLayout mReferralLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        mOtpNumber = (EditText) findViewById(R.id.otpNumber);
        mResend=(TextView)findViewById(R.id.resendOtp);
        timer = (TextView)findViewById(R.id.otptimer);
        mSubmitOtp=(TextView)findViewById(R.id.submitOtp);
        mPaymentHeader   = (LinearLayout)findViewById(R.id.payment_header);
        mLoginHeader     = (LinearLayout)findViewById(R.id.login_header);
        mReferralLayout  = (LinearLayout)findViewById(R.id.referralLayout);
        mReferralCode    = (TextView) findViewById(R.id.referralCode);

        // Defaults to false when the extra is absent. The referral code can only reach the login
        // body when this is true.
        isNewUser = getIntent().getBooleanExtra("isNewUser",false);

        // Selects the login variant of the shared layout: the referral row and payment header are
        // hidden and the login header is shown.
        mReferralLayout.setVisibility(View.GONE);
        mLoginHeader.setVisibility(View.VISIBLE);
        mPaymentHeader.setVisibility(View.GONE);

        // Both values are read once here and reused in every request body this screen builds.
        device_id= SPreferences.getinstance().getDeviceId(getApplicationContext());
        mobileNumber = SPreferences.getinstance().getMobileno(getApplicationContext());

        //load the animation
        shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        // The empty string here matters: the resend listener treats empty timer text as "no
        // countdown showing".
        timer.setText("");
        otp=getIntent().getStringExtra("otp");

        // start the resend countdown
        sendTime = new DateTime();
        // sendTime is set just before the countdown, so the 60-second resend gate starts together
        // with the visible timer.
        countDown();


        mSubmitOtp.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here. Any other text is sent as is, and the server
                // decides whether the code is valid.
                if(mOtpNumber.getText().toString().equalsIgnoreCase("")){
                    mOtpNumber.setError("Please Enter Otp number");
                }
                else
                {
                    gotoLoginUser();
                }
            }
        });

        // resend only after the countdown has run out, otherwise shake the timer
        mResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendTime = new DateTime();
                // Seconds.secondsBetween truncates to whole seconds, so a click 60.5 s after
                // sending gives 60, which does not pass the > 60 test. Resend therefore needs at
                // least 61 whole seconds.
                seconds = Seconds.secondsBetween(sendTime, resendTime).getSeconds();
                if (seconds > 60) {
                    gotoLoginRegister();
                }
                else if (!timer.getText().equals("")){
                    timer.startAnimation(shake);
                }

            }
        });
    }

    public void countDown(){
        // time manage in otp
        cdt = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59999 ms shows as 59. One-digit values
                // get a leading zero: 45 s gives "00:45" and 7 s gives "00:07".
                timer.setText(String.format("00:%s", millisUntilFinished/1000>=10?millisUntilFinished/1000:"0"+millisUntilFinished/1000));
            }
            @Override
            public void onFinish() {
                // Clearing the text marks the countdown as over for the resend listener.
                timer.setText("");
            }
        };
        cdt.start();
    }


    public void gotoLoginRegister()
    {
        // The send time and countdown restart before the request goes out, so the 60-second gate
        // applies again whether or not the request succeeds.
        sendTime = new DateTime();
        countDown();
        urlType = "loginRegister";
        final HashMap<String, String> mParams = new HashMap<String, String>();
        // The body is {"mobileNo":"<number>"}, with the stored number inserted as is.
        String mLoginRegisterData = "{\"mobileNo\":\"" + mobileNumber + "\"}";
        WebServiceClient mWebServiceClients = new WebServiceClient(FragmentAhaPrimeOtp.this, mParams);
        mWebServiceClients.registerListener(this);
        // The reply comes back through gotoGetResponse, where the "loginRegister" tag set above
        // selects how it is parsed.
        mWebServiceClients.getRowService(1, "https://www.cabservice.example/auth/sendOtpUserApp1", mLoginRegisterData);

    }


    public void gotoLoginUser(){
        urlType = "loginUser";
        final HashMap<String, String> mParams = new HashMap<String, String>();
        String mLoginUserData;
        // The referralCode key is added only for a new user who has typed a non-empty code.
        // Otherwise the body carries just mobileNo, otp and deviceId.
        if(isNewUser && !mReferralCode.getText().toString().equalsIgnoreCase(""))
        {
            // JSONObject.quote adds the surrounding quotes and escapes for mobile number, code and
            // referral code. The device id is placed between literal quote marks as is.
            mLoginUserData = "{\"mobileNo\":" + JSONObject.quote(mobileNumber) + ",\"otp\":" + JSONObject.quote(mOtpNumber.getText().toString()) + ",\"referralCode\" :" + JSONObject.quote(mReferralCode.getText().toString()) + ",\"deviceId\" :\"" + device_id + "\"}";
        }
        else
        {
            mLoginUserData   = "{\"mobileNo\":" + JSONObject.quote(mobileNumber) + ",\"otp\":" + JSONObject.quote(mOtpNumber.getText().toString()) + ",\"deviceId\" :\"" + device_id + "\"}";
        }
        WebServiceClient mWebServiceClients = new WebServiceClient(FragmentAhaPrimeOtp.this,mParams);
        mWebServiceClients.registerListener(FragmentAhaPrimeOtp.this);
        mWebServiceClients.getRowService(1, "https://www.cabservice.example/auth/userLoginUserApp1", mLoginUserData);
    }


    @Override
    public void gotoGetResponse(String response) {

        try {
            // Any urlType other than the two handled here leaves the reply unread.
            if (urlType.equalsIgnoreCase("loginUser")){
                JSONObject jsonObject = new JSONObject(response);
                // A missing key makes getString throw. The JSONException is caught at the end and
                // only printed, so no toast appears.
                String status  = jsonObject.getString("statusCode");
                if (status.equalsIgnoreCase("ok")) {
                    // token and userdetail.id are required and are read before any preference is
                    // written.
                    String mToken = jsonObject.getString("token");
                    JSONObject jsonUserDetail = jsonObject.getJSONObject("userdetail");
                    String mId = jsonUserDetail.getString("id");

                    SPreferences.getinstance().setLoggedin(getApplicationContext(),"loggedin");
                    SPreferences.getinstance().setUserId(getApplicationContext(),jsonUserDetail.getString("loginId"));
                    SPreferences.getinstance().setUser(getApplicationContext(),jsonUserDetail.getString("userName"));
                    SPreferences.getinstance().setToken(getApplicationContext(),mToken);
                    SPreferences.getinstance().setId(getApplicationContext(),mId);
                    SPreferences.getinstance().setMobileno(getApplicationContext(),mobileNumber);

                    // emailId and referralCode are optional and are saved only when the reply
                    // contains them.
                    if(jsonUserDetail.has("emailId")){
                        SPreferences.getinstance().setEmail(getApplicationContext(),jsonUserDetail.getString("emailId"));
                    }

                    if(jsonUserDetail.has("referralCode")){
                        SPreferences.getinstance().setReferralCode(getApplicationContext(),jsonUserDetail.getString("referralCode"));
                    }
                    // Routing rule: when both emailId and userName are present and either equals
                    // mobileNo (ignoring case), the profile screen opens. For example, a userName
                    // equal to the phone number opens the profile. If neither matches, the payment
                    // screen opens. If either field is absent, the profile screen opens.
                    if(jsonUserDetail.has("emailId") && jsonUserDetail.has("userName")){
                        if(jsonUserDetail.getString("emailId").equalsIgnoreCase(jsonUserDetail.getString("mobileNo")) || jsonUserDetail.getString("userName").equalsIgnoreCase(jsonUserDetail.getString("mobileNo"))){
                            Intent mIntent  = new Intent(getApplicationContext(), FragmentUserProfile.class);
                            mIntent.putExtra("isFromHome",false);
                            startActivity(mIntent);
                        }
                        else {
                            startActivity(new Intent(getApplicationContext(),FragmentPrimePayment.class));
                        }
                    }else {
                        Intent  mIntent1 = new Intent(getApplicationContext(),FragmentUserProfile.class);
                        mIntent1.putExtra("isFromHome",false);
                        startActivity(mIntent1);
                    }
                }
                else {
                    // A non-"ok" status shows the server's message and leaves the user on this
                    // screen to try again.
                    Toast.makeText(this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                }

            }

            else if (urlType.equalsIgnoreCase("loginRegister")) {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("statusCode");
                String message = jsonObject.getString("message");
                if (status.equalsIgnoreCase("ok")) {
                    // optString yields an empty string when the reply has no OTP field, rather
                    // than throwing.
                    otp = jsonObject.optString("OTP");
                }
                else {
                    Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
