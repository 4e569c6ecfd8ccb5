/*
 * Collects the user's mobile number for the membership flow, checks it, saves it and sends it to
 * the OTP endpoint. It reuses the login layout with the skip option hidden and its own prompt
 * text. The submit handler stores the number in mobileNumber before gotoSignUp builds the request
 * body from it. When the reply has statusCode ok, it sets the loyalty flag on
 * LoginRegisterActivity and opens FragmentAhaPrimeOtp with the OTP, the isNewUser flag and
 * isFromHome set to true.
 */
package com.pelnetia.Controller.Fragment.AhaPrime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetia.Controller.Fragment.Register.LoginRegisterActivity;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.pelnetia.Utils.SPreferences;

import java.util.HashMap;

import org.json.JSONObject;

public class FragmentAhaPrimeLogin extends Activity implements Response {

    LinearLayout mSkipLayout;
    TextView mSubmit,mLoginText;
     String urltype;
    TextView mMobileNumber;
    /**
     * Set in the submit handler just before gotoSignUp, which reads it to build the request body.
     */
    String mobileNumber;
    ImageView mBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mSkipLayout = (LinearLayout) findViewById(R.id.skipLayout);
        mSubmit = (TextView) findViewById(R.id.submitLogin);
        mLoginText=(TextView)findViewById(R.id.login_text);
        mMobileNumber = (TextView) findViewById(R.id.mobileNumber);
        mBack = (ImageView) findViewById(R.id.back);
        mLoginText.setText("We need your mobile number to book you a Metro Plus Membership");
        mSkipLayout.setVisibility(View.GONE);
        mSubmit.setVisibility(View.VISIBLE);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness and length are checked: "12345" fails with fewer than 10
                // characters, and any text of 10 or more characters passes.
                if (mMobileNumber.getText().toString().equalsIgnoreCase("")) {
                    mMobileNumber.setError("Please enter your mobile number");
                }
                else if (mMobileNumber.getText().toString().length() < 10) {
                    mMobileNumber.setError("Please Enter valid mobile number");
                }
                else {
                    mobileNumber = mMobileNumber.getText().toString();
                    // Saved before the request is sent, so it is stored whatever the reply turns
                    // out to be.
                    SPreferences.getinstance().setMobileno(getApplicationContext(), mobileNumber);
                    gotoSignUp();
                }
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes this activity and returns to the previous screen.
                finish();
            }
        });
    }
    public void gotoSignUp(){
        urltype="RegisterMobileNo";
        HashMap<String, String> headers = new HashMap<>();
        // JSONObject.quote escapes the number and wraps it in quotes, so "0123456789" gives
        // {"mobileNo":"0123456789"}.
        String POST_PARAMS = "{"
                + "\"mobileNo\":" + JSONObject.quote(mobileNumber)
                + "}";
        WebServiceClient serviceCall = new WebServiceClient(this, headers);
        serviceCall.registerListener(this);
        // Sends the JSON body to the OTP endpoint; the reply comes back through gotoGetResponse
        // because this activity registered as listener.
        serviceCall.getRowService(1, "https://api.taxiservice.example/auth/sendOtpUserApp1", POST_PARAMS);
    }


    @Override
    public void gotoGetResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            // Any statusCode other than ok leaves the user on this screen with no message.
            if (jsonObject.getString("statusCode").equalsIgnoreCase("ok")) {
                // optString gives an empty OTP if the key is missing, but getBoolean throws if
                // isNewUser or isEnabledLoyaltyPoint is missing, and then no OTP screen is opened.
                String otp = jsonObject.optString("OTP");
                Boolean isNewUser = jsonObject.getBoolean("isNewUser");
                // Written to a static field so LoginRegisterActivity's flag reflects the latest
                // reply.
                LoginRegisterActivity.isEnabledLoyaltyPoint = jsonObject.getBoolean("isEnabledLoyaltyPoint");
                Intent intent = new Intent(FragmentAhaPrimeLogin.this, FragmentAhaPrimeOtp.class);
                intent.putExtra("otp", otp);
                intent.putExtra("isNewUser", isNewUser);
                intent.putExtra("isFromHome", true);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_righttoleft, 0);
            }
        } catch (Exception e) {

        }
    }
}
