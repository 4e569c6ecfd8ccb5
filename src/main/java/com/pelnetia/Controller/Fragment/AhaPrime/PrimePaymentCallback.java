/*
 * Exposed to page JavaScript so a payment page can report its result. The no-argument success
 * opens the success screen with the stored booking code, and failure opens the failure screen.
 * Both clear the task and finish the hosting activity. Calls that pass a string reach overloads
 * with empty bodies.
 */
package com.pelnetia.Controller.Fragment.AhaPrime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.pelnetia.Controller.Fragment.Payment.PaymentFailureActivity;
import com.pelnetia.Utils.SPreferences;

public class PrimePaymentCallback {
    Context mContext;
    Activity act;

    /**
     * The context is cast to Activity, so it must be an Activity.
     */
    PrimePaymentCallback(Context mContext) {
        this.mContext =mContext;
        act = (Activity) mContext;
    }

    @JavascriptInterface
    public void success() {
        Intent intent=new Intent(mContext, FragmentPrimeSuccess.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The booking code comes from shared preferences and travels as the "bookingCode" extra.
        intent.putExtra("bookingCode", SPreferences.getinstance().getBookingCode(mContext));
        mContext.startActivity(intent);
        act.finish();
    }
    @JavascriptInterface
    public void failure() {
        Intent intent=new Intent(mContext, PaymentFailureActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
        act.finish();
    }

    @JavascriptInterface
    public void success(String data) {
    }
    @JavascriptInterface
    public void failure(String data) {
    }


}
