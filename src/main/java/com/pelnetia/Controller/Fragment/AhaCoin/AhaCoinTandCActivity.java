/*
 * Shows the coin terms and conditions as four numbered clauses filled with limits read once in
 * onCreate. The redeem percentage and the one-way cap come from SPreferences. The round-trip cap,
 * the completion reward and the two referral rewards come from static fields on Home. Because the
 * text is built only at creation, later changes to these values show up only when the screen is
 * created again. The close icon finishes the activity with a slide-down exit animation.
 */
package com.pelnetia.Controller.Fragment.AhaCoin;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.pelnetia.Utils.SPreferences;

public class AhaCoinTandCActivity extends Activity {

  ImageView mClose;
  TextView mMaxPer;
  TextView mMaxCap;
  TextView mEveryTrip;
  TextView mReferCoins;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_aha_t_c);
    mClose = (ImageView) findViewById(R.id.close);
    mMaxPer = (TextView) findViewById(R.id.maxPer);
    mMaxCap = (TextView) findViewById(R.id.maxCap);
    mEveryTrip = (TextView) findViewById(R.id.everyTrip);
    mReferCoins = (TextView) findViewById(R.id.referCoins);

    // Clauses start at 2. Each value is concatenated directly into the text, so whatever the
    // getter returns appears as it is.
    mMaxPer.setText("2. Maximum " + SPreferences.getinstance()
            .getMaxTripPerToBeRedeemed(getApplicationContext())
        + "% of trip fare(INR)  as AHA coins can be redeemed per booking");

    mMaxCap.setText("3. Maximum up to " + SPreferences.getinstance()
            .getMaxAmountToBeRedeemedOneWay(getApplicationContext())
        + " AHA Coins in one way and up to " + Home.maxAmountToBeRedeemedRoundTrip
        + "AHA Coins per round trip can be redeemed ");

    // Example: if loyaltyPointAfterCompletedInPer is 5 and loyaltyPointAfterCompleted is 100, the
    // clause ends "equivalent to 5% of trip fare(INR) or 100 coins whichever is lower."
    mEveryTrip.setText(
        "4. On every trip completion, the user’s account will be credited with AHA coins equivalent to "
            + Home.loyaltyPointAfterCompletedInPer
            + "% of trip fare(INR) or "
            + Home.loyaltyPointAfterCompleted
            + " coins whichever is lower.");

    // According to the text, referralUsedOf is what the referrer earns and referralUsedBy is what
    // the referred user gets; the share message in FragmentAhaCoin quotes referralUsedBy to the
    // new user.
    mReferCoins.setText("5. A user can also earn "
        + Home.referralUsedOf
        + " AHA Coins on each successful referral, whereas the new user referred also get "
        + Home.referralUsedBy
        + " AHA coins.");

    mClose.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
        // An enter animation of 0 leaves the screen underneath still while this one slides down.
        // The call follows finish() so that it applies to this closing transition.
        overridePendingTransition(0, R.anim.slide_down_dialog);
      }
    });
  }
}
