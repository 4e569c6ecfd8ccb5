/*
 * Shows and edits the user's name and email, reading the current values from SPreferences when the
 * screen opens and sending changes to the server. Saving runs through the update button: the
 * fields are checked locally, then gotoUpdateProfile posts a JSON body through WebServiceClient with this
 * activity registered as listener. gotoGetResponse receives the reply, writes the returned user
 * fields back to SPreferences and moves on to the next screen. The boolean intent extra isFromHome
 * steers the whole screen: it shows the membership-detail link, decides whether close and back
 * simply finish, and picks the screen opened after a successful save.
 */
package com.pelnetia.Controller.Fragment.UserProfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetia.BO.BaseEntity;
import com.pelnetia.BO.UserInfo;
import com.pelnetia.Controller.Fragment.AhaPrime.FragmentAhaPrime;
import com.pelnetia.Controller.Fragment.AhaPrime.FragmentMembershipDetail;
import com.pelnetia.Controller.Fragment.AhaPrime.FragmentPrimePayment;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.pelnetia.Utils.SPreferences;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FragmentUserProfile extends Activity implements Response {
    // //////////////////////// varibale declaration  /////////////////////////
    EditText et_mail, et_name;
    TextView et_number, tv_UserId;
    LinearLayout ll_updateprofile, ll_visitMemebershipDetail;
    ImageView mClose;
    /**
     * urlType is set before each request so gotoGetResponse knows which reply it is handling, and
     * token is loaded from SPreferences in onCreate for the update request.
     */
    String userID = "", token = "", urlType;
    /**
     * Holds the user details from the last update reply that carried them.
     */
    UserInfo userinfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_profile);

        // /////////// find view by id /////////////////////////
        tv_UserId = (TextView) findViewById(R.id.tv_UserId);
        et_number = (TextView) findViewById(R.id.et_number);
        et_name = (EditText) findViewById(R.id.et_name);
        et_mail = (EditText) findViewById(R.id.et_mail);
        mClose = (ImageView) findViewById(R.id.close);

        ll_visitMemebershipDetail = findViewById(R.id.ll_visit_membership_detail);
        ll_updateprofile = findViewById(R.id.ll_updateprofile);
        // /////////// set vallue to the data /////////////////////////
        et_mail.setText("" + SPreferences.getinstance().getEmail(getApplicationContext()));
        et_name.setText("" + SPreferences.getinstance().getUser(getApplicationContext()));
        et_number.setText("" + SPreferences.getinstance().getMobileno(getApplicationContext()));
        token = SPreferences.getinstance().getToken(getApplicationContext());
        userID = SPreferences.getinstance().getUserId(getApplicationContext());

        // The header shows the stored name only when it is non-empty and is not a ten-character
        // phone-like value, so a name still equal to the mobile number is not shown. The first
        // letter is upper-cased, so "driver" becomes "Driver".
        if (SPreferences.getinstance().getUser(getApplicationContext()) != null &&
                !SPreferences.getinstance().getUser(getApplicationContext()).equalsIgnoreCase("")
                && !isValidNumber(SPreferences.getinstance().getUser(getApplicationContext()))) {
            String part1 = SPreferences.getinstance().getUser(getApplicationContext()).substring(0, 1);
            String part2 = SPreferences.getinstance().getUser(getApplicationContext()).substring(1);
            String newNamestring = part1.toUpperCase() + part2;
            tv_UserId.setText("" + newNamestring);
        }

        ll_updateprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: empty name, a name equal to
                // the stored mobile number (case-insensitive), empty email, then the email
                // pattern. The request is sent only when all of them pass.
                if (et_name.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Please enter your name", Toast.LENGTH_SHORT).show();
                } else if (et_name.getText().toString().equalsIgnoreCase(SPreferences.getinstance().getMobileno(getApplicationContext()))) {
                    Toast.makeText(FragmentUserProfile.this, "Please enter your name", Toast.LENGTH_SHORT).show();
                } else if (et_mail.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Please enter your email", Toast.LENGTH_SHORT).show();
                } else if (!isValidEmail(et_mail.getText().toString())) {
                    // An invalid email is flagged on the field itself rather than with a toast.
                    et_mail.setError("Invalid email");
                } else {
                    gotoUpdateProfile();
                }
            }
        });

        // ////////////////////////// close btn  //////////////////////////////////
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When opened from home, close just returns to the caller. Otherwise it opens
                // FragmentAhaPrime without finishing, which leaves this screen on the back stack.
                if (getIntent().getBooleanExtra("isFromHome", false)) {

                    finish();

                } else {
                    startActivity(new Intent(getApplicationContext(), FragmentAhaPrime.class));
                }
            }
        });


        // The membership-detail link is offered only when the screen was opened from home.
        if (getIntent().getBooleanExtra("isFromHome", false)) {
            ll_visitMemebershipDetail.setVisibility(View.VISIBLE);
        } else {
            ll_visitMemebershipDetail.setVisibility(View.GONE);
        }


        ll_visitMemebershipDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getApplicationContext(), FragmentMembershipDetail.class));
            }
        });
    }

    // ///////////////////// email check ///////////////////////////////

    private boolean isValidEmail(String email) {
        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    // ///////////////////// update user profile ///////////////////////////////

    public void gotoUpdateProfile() {
        String url = "https://www.rideservice.example/auth/updateProfileUserApp";
        // Set before the call so the reply is routed to the update branch of gotoGetResponse.
        urlType = "updateProfile";
        HashMap<String, String> map = new HashMap<>();
        // The body is built by hand, and JSONObject.quote wraps each value in quotes and escapes
        // inner quotes and backslashes. A name such as a "b" therefore still yields valid JSON.
        String jsonString = "{\"userName\":" + JSONObject.quote(et_name.getText().toString()) + ",\"token\":" + JSONObject.quote(token) + ",\"emailId\":" + JSONObject.quote(et_mail.getText().toString()) + "}";
        WebServiceClient mWebHandler = new WebServiceClient(FragmentUserProfile.this, map);
        // Registering this activity makes the client deliver the server reply to gotoGetResponse.
        mWebHandler.registerListener(this);
        mWebHandler.getRowService(1, url, jsonString);
    }

    // ///////////////////// number  check ///////////////////////////////

    private boolean isValidNumber(String number) {
        // Matches exactly ten characters, each a digit or '+'. "9876543210" matches and "98765"
        // does not; it is used only to tell a phone number apart from a name.
        String expression = "^([0-9+]{10}+)$";
        CharSequence inputStr = number;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    // ///////////////////// get response from webservices ///////////////////////////////

    @Override
    public void gotoGetResponse(String result) {
        Gson gson = new Gson();

        try {
            JSONObject json = new JSONObject(result);
            // Only replies to the update request are handled here, and statusCode is compared
            // case-insensitively with "ok".
            if (urlType.equalsIgnoreCase("updateProfile")) {
                if (json.getString("statusCode").equalsIgnoreCase("ok")) {
                    // Gson maps the whole reply onto BaseEntity. When it carries userinfo, the
                    // returned login id, email, name and mobile number overwrite the stored values
                    // so other screens read the new data.
                    BaseEntity response = gson.fromJson(result, BaseEntity.class);
                    userinfo = response.userinfo;
                    if (userinfo != null) {
                        Toast.makeText(getApplicationContext(), "Profile Update Successfully", Toast.LENGTH_SHORT).show();
                        SPreferences.getinstance().setUserId(getApplicationContext(), userinfo.getLoginId());
                        SPreferences.getinstance().setEmail(getApplicationContext(), userinfo.getEmailId());
                        SPreferences.getinstance().setUser(getApplicationContext(), userinfo.getUserName());
                        SPreferences.getinstance().setMobileno(getApplicationContext(), userinfo.getMobileNo());
                    } else {
                        // An ok reply without user info shows the server's message but still
                        // continues to the navigation below.
                        String message = json.getString("message");
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
                    }
                    // After any ok reply the user goes to Home when opened from home, and to
                    // FragmentPrimePayment otherwise; this screen is not finished.
                    if (getIntent().getBooleanExtra("isFromHome", false)) {

                        startActivity(new Intent(getApplicationContext(), Home.class));

                    } else {
                        startActivity(new Intent(getApplicationContext(), FragmentPrimePayment.class));
                    }

                } else {
                    // A non-ok status shows the server's message and keeps the user here to edit
                    // again.
                    String message = json.getString("message");
                    Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back mirrors the close button: it finishes when opened from home and opens
        // FragmentAhaPrime otherwise.
        if (getIntent().getBooleanExtra("isFromHome", false)) {

            finish();

        } else {
            startActivity(new Intent(getApplicationContext(), FragmentAhaPrime.class));
        }
    }
}
