package com.pelnetia.Controller.Fragment.AhaPrime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.pelnetia.Controller.Fragment.Payment.PaymentFailureActivity;
import com.pelnetia.R;
import com.pelnetia.Server.Response;
import com.pelnetia.Server.WebServiceClient;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Opened after the ePayLater page reports a paid membership. It asks the server to confirm the
 * payment of the membership order and then shows the membership thank-you screen.
 */
public class FragmentPrimeSuccess extends Activity implements Response {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prime_success);
        gotoConfirmMembership();
    }

    /**
     * The bookingCode extra is the membership order id that FragmentPrimeEpayPayment stored.
     */
    public void gotoConfirmMembership() {
        try {
            JSONObject body = new JSONObject();
            body.put("bookingId", getIntent().getStringExtra("bookingCode"));
            HashMap<String, String> params = new HashMap<>();
            WebServiceClient client = new WebServiceClient(this, params);
            client.registerListener(this);
            client.getRowService(1, "https://booking.example/auth/confirmMembershipPayment", body.toString());
        } catch (Exception e) {
        }
    }

    /**
     * On ok the membership in message goes to the thank-you screen as JSON text. Any other status
     * shows the server's message and the payment failure screen, which returns to Home.
     */
    @Override
    public void gotoGetResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("statusCode").equalsIgnoreCase("ok")) {
                Intent intent = new Intent(getApplicationContext(), FragmentAhaPrimeThankyou.class);
                intent.putExtra("ahaGoldMembershipDetails", jsonObject.getJSONObject("message").toString());
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getApplicationContext(), PaymentFailureActivity.class));
            }
            finish();
        } catch (Exception e) {
        }
    }
}
