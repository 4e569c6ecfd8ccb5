/*
 * Thank-you screen shown after feedback is accepted. It displays the couponCode extra and sends
 * the user to Home from the homepage button or from back.
 */
package com.pelnetia.Controller.Fragment.Feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;

public class FeedbackThankYouActivity extends AppCompatActivity {

    TextView mCouponcode;
    LinearLayout mHomePage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_thankyou);

        mCouponcode = (TextView) findViewById(R.id.coupon_code);
        mHomePage = (LinearLayout) findViewById(R.id.homepage);

        mCouponcode.setText(getIntent().getStringExtra("couponCode"));

        mHomePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Home.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens Home instead of returning to the feedback screen, whose own back button does
        // nothing.
        startActivity(new Intent(getApplicationContext(), Home.class));
    }
}
