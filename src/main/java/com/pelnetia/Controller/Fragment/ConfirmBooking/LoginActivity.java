/*
 * Collects the user's mobile number, sends it to the OTP endpoint, and on success opens
 * OTPCheckActivity with the booking details this screen was given. onCreate reads the trip, dates,
 * position and routes from the launch intent, fills in any saved number from SPreferences, and
 * checks the input on submit. gotoSignUp posts the number, and the web client answers through
 * gotoGetResponse, which uses urltype to tell which request replied. The static
 * isEnabledLoyaltyPoint flag is updated from the server reply so other screens can read it.
 */
package com.pelnetia.Controller.Fragment.ConfirmBooking;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetia.BO.Route;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.pelnetia.Utils.SPreferences;
import com.appsflyer.AppsFlyerLib;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements Response {
   ImageView mBack;
    LinearLayout mSkipLayout,mPaymentHeader,mLoginHeader;
   /**
    * Static, so it lasts for the process and is shared; it stays false until an ok OTP reply sets
    * it.
    */
   public static Boolean isEnabledLoyaltyPoint =false;
    TextView mSkip,mLogin;
    EditText mMobileNumber;
    TextView mSubmit;
    String mobileNumber;
    String urltype;
    String returnDate,onDate;
    ArrayList<Route> routes;
    String position;
    String trip;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
             mMobileNumber = (EditText)findViewById(R.id.mobileNumber);
             mSubmit = (TextView)findViewById(R.id.submitLogin);
             mBack = (ImageView)findViewById(R.id.back);
             mSkip = (TextView)findViewById(R.id.skip);
             mSkipLayout = (LinearLayout)findViewById(R.id.skipLayout);
             mPaymentHeader = (LinearLayout)findViewById(R.id.payment_header);
             mLoginHeader = (LinearLayout)findViewById(R.id.login_header);
             mLogin = (TextView)findViewById(R.id.login);
        // These settings are overwritten after the extras are read; the final state hides the skip
        // layout and payment header and shows the login header and submit button.
        mSkipLayout.setVisibility(View.VISIBLE);
        mPaymentHeader.setVisibility(View.GONE);
        mLoginHeader.setVisibility(View.VISIBLE);
        mSubmit.setVisibility(View.GONE);


            onDate = getIntent().getStringExtra("onDate");
        returnDate = getIntent().getStringExtra("returnDate");
        trip = getIntent().getStringExtra("trip");
        // The int extra becomes a String, with a missing extra giving "0", and it is forwarded
        // under the same key as a String.
        position =   String.valueOf(getIntent().getIntExtra("position",0));
        routes = getIntent().getParcelableArrayListExtra("routes");

             mSkipLayout.setVisibility(View.GONE);
             mLoginHeader.setVisibility(View.VISIBLE);
             mPaymentHeader.setVisibility(View.GONE);
             mSubmit.setVisibility(View.VISIBLE);




        // Fills the field only when a non-empty number was saved earlier.
        if(!SPreferences.getinstance().getMobileno(getApplicationContext()).equalsIgnoreCase("")){
            mMobileNumber.setText(SPreferences.getinstance().getMobileno(getApplicationContext()));
        }
        mSubmit.setOnClickListener(v -> {
            // Checks empty first, then length: fewer than 10 characters is rejected, so "98765"
            // fails, while only length is checked for 10 or more characters.
            if (mMobileNumber.getText().toString().equalsIgnoreCase("")) {
                mMobileNumber.setError("Please enter your mobile number");

            }else if(mMobileNumber.getText().toString().length()<10) {
                mMobileNumber.setError("Please Enter valid mobile number");
            }else {
                mobileNumber = mMobileNumber.getText().toString();
                // Saved before the request, so the next visit fills it in even if the request
                // fails.
                SPreferences.getinstance().setMobileno(getApplicationContext(), mobileNumber);
                HashMap<String, Object> eventValue = new HashMap<String, Object>();
                // Sends the AppsFlyer event af_login with an empty value map on every valid
                // submit, before the server replies.
                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_login", eventValue);
                gotoSignUp();
            }
        });
        mBack.setOnClickListener(v -> finish());

    }

    public void gotoSignUp() {
        urltype = "RegisterMobileNo";
        HashMap<String, String> hTable = new HashMap<String, String>();

        // JSONObject.quote escapes the value and wraps it in quotes, so 0123456789 becomes
        // {"mobileNo":"0123456789"}.
        String inputString = "{\"mobileNo\":"+JSONObject.quote(mobileNumber)+"}";
        WebServiceClient wsclient = new WebServiceClient(LoginActivity.this, hTable);
        wsclient.registerListener(LoginActivity.this);
        // The reply reaches gotoGetResponse through the listener registered on the line above.
        wsclient.getRowService(1, "https://www.cabservice.example/auth/sendOtpUserApp1", inputString);
    }

    @Override
    public void gotoGetResponse(String response) {
            try {

                   // Only replies tagged RegisterMobileNo are handled; any other urltype does
                   // nothing.
                   if (urltype.equalsIgnoreCase("RegisterMobileNo")) {

                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("statusCode").equalsIgnoreCase("ok")) {
                            // optString gives an empty string when OTP is absent, but getBoolean
                            // throws for a missing isNewUser or isEnabledLoyaltyPoint; the catch
                            // below then leaves the user on this screen.
                            final String otp = jsonObject.optString("OTP");
                            final Boolean isNewUser = jsonObject.getBoolean("isNewUser");
                            isEnabledLoyaltyPoint = jsonObject.getBoolean("isEnabledLoyaltyPoint");


                            Intent i = new Intent(LoginActivity.this, OTPCheckActivity.class);
                            // Copies every launch extra first, and the puts below override
                            // matching keys, such as position, which becomes a String.
                            i.putExtras(getIntent());
                            i.putExtra("otp", otp);
                            i.putExtra("isNewUser", isNewUser);
                            i.putParcelableArrayListExtra("routes",routes);
                            i.putExtra("position",position);
                            i.putExtra("onDate",onDate);
                            i.putExtra("trip",trip);
                            // Adds returnDate explicitly only when trip is "round-trip", ignoring
                            // case; any returnDate in the launch extras was already copied above.
                            if(trip.equalsIgnoreCase("round-trip")){
                                i.putExtra("returnDate",returnDate);
                            }
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_righttoleft, 0);
                        } else {
                            // For a status other than ok, the server's message is shown as a
                            // toast; a missing message throws and shows nothing.
                            String message = jsonObject.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }

            } catch (Exception e) {
            }
        }

}
