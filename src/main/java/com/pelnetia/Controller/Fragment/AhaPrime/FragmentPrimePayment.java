/*
 * Shows the chosen plan's fee and the stored user's name, email and mobile, then takes the user
 * through one of two gateways. A tap stores the gateway in paymentGateway and posts the order
 * request. The reply arrives in gotoGetResponse, which reads that field to decide which gateway
 * screen to open. The field must therefore be set before the request goes out.
 */
package com.pelnetia.Controller.Fragment.AhaPrime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetia.Controller.Fragment.Payment.AmazonPayActivity;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;
import com.pelnetia.Utils.SPreferences;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Payment screen of a membership plan. The plan is the one last highlighted on FragmentAhaPrime,
 * whose statics hold its id and fee. Choosing a gateway asks the server for a membership order and
 * opens that gateway with the order's fields.
 */
public class FragmentPrimePayment extends Activity implements Response {

    ImageView mBack;
    TextView mPlanFee, mUserName, mUserEmail, mUserMobile;
    LinearLayout mEpayLater, mAmazon;
    /**
     * Stays empty until a gateway is tapped; a reply read while it is empty matches neither branch
     * and opens no screen.
     */
    String paymentGateway = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prime_payment);

        mBack = (ImageView) findViewById(R.id.back);
        mPlanFee = (TextView) findViewById(R.id.plan_fee);
        mUserName = (TextView) findViewById(R.id.user_name);
        mUserEmail = (TextView) findViewById(R.id.user_email);
        mUserMobile = (TextView) findViewById(R.id.user_mobile);
        mEpayLater = (LinearLayout) findViewById(R.id.pay_epaylater);
        mAmazon = (LinearLayout) findViewById(R.id.pay_amazon);

        // "%s %s" joins the currency label and FragmentAhaPrime.agmFee with a single space.
        mPlanFee.setText(String.format("%s %s", getApplicationContext().getResources().getString(R.string.rs), FragmentAhaPrime.agmFee));
        // The name, email and mobile come from the stored preferences, not from the server.
        mUserName.setText(SPreferences.getinstance().getUser(getApplicationContext()));
        mUserEmail.setText(SPreferences.getinstance().getEmail(getApplicationContext()));
        mUserMobile.setText(SPreferences.getinstance().getMobileno(getApplicationContext()));

        mBack.setOnClickListener(v -> finish());
        // These gateway names go to the server as paymentGateway and are compared again, ignoring
        // case, in gotoGetResponse.
        mEpayLater.setOnClickListener(v -> createMembershipOrder("EPAYLATER"));
        mAmazon.setOnClickListener(v -> createMembershipOrder("AMAZON"));
    }

    public void createMembershipOrder(String gateway) {
        try {
            // Recorded first so the asynchronous reply can tell which gateway screen to open.
            paymentGateway = gateway;
            JSONObject body = new JSONObject();
            // The user's token travels in the body, which is why the header map below is left
            // empty.
            body.put("token", SPreferences.getinstance().getToken(getApplicationContext()));
            body.put("membershipId", FragmentAhaPrime.membershipId);
            body.put("fees", FragmentAhaPrime.agmFee);
            body.put("paymentGateway", gateway);

            HashMap<String, String> headers = new HashMap<>();
            WebServiceClient client = new WebServiceClient(this, headers);
            client.registerListener(this);
            // Request code 1 posts the body as a raw JSON string; the reply comes back through
            // gotoGetResponse because this activity is the registered listener.
            client.getRowService(1, "https://booking.example/auth/createMembershipOrder", body.toString());
        } catch (Exception e) {
        }
    }

    /**
     * On ok the reply holds the order id and the chosen gateway's fields at its top level. The order
     * id stands in for the booking code on both gateway screens.
     */
    @Override
    public void gotoGetResponse(String res) {
        try {
            JSONObject jsonObject = new JSONObject(res);
            // getString throws when a key is missing, and the catch below then leaves the screen
            // unchanged; a non-ok status shows the server's message instead.
            if (!jsonObject.getString("statusCode").equalsIgnoreCase("ok")) {
                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
            String orderId = jsonObject.getString("orderId");
            // The branch follows the gateway stored when the user tapped; nothing in the reply
            // chooses it.
            if (paymentGateway.equalsIgnoreCase("EPAYLATER")) {
                Intent intent = new Intent(getApplicationContext(), FragmentPrimeEpayPayment.class);
                // The extra key here is "bookingcode", while the Amazon branch uses "bookingCode";
                // each key has to match what its target screen reads.
                intent.putExtra("bookingcode", orderId);
                intent.putExtra("serviceTax", jsonObject.getString("serviceTax"));
                intent.putExtra("mCode", jsonObject.getString("mCode"));
                intent.putExtra("checksum", jsonObject.getString("checksum"));
                intent.putExtra("encdata", jsonObject.getString("encdata"));
                startActivity(intent);
            } else if (paymentGateway.equalsIgnoreCase("AMAZON")) {
                Intent intent = new Intent(getApplicationContext(), AmazonPayActivity.class);
                intent.putExtra("payload", jsonObject.getString("payload"));
                intent.putExtra("key", jsonObject.getString("key"));
                intent.putExtra("iv", jsonObject.getString("iv"));
                intent.putExtra("bookingCode", orderId);
                intent.putExtra("isMembership", true);
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }
}
