/*
 * JavaScript bridge for the payment WebView: the page calls success or failure, each with or
 * without an id argument, and the host activity is replaced by EpayLaterSuccess or
 * PaymentFailureActivity. The id argument is ignored; success forwards the booking code saved in
 * SPreferences instead.
 */
package com.pelnetia.Controller.Fragment.Payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.pelnetia.Utils.SPreferences;

final class PaymentCallBack {

    Context mContext;
    Activity act;

    /**
     * Instantiate the interface and set the context
     *
     * @param c the hosting activity
     */
    PaymentCallBack(Context c) {
        // The context must be an Activity, since it is cast to one so the host can be finished
        // after navigating.
        mContext = c;
        act = (Activity) mContext;
    }

    @JavascriptInterface
    public void success() {
        Intent intent = new Intent(mContext, EpayLaterSuccess.class);
        // These flags make the started screen the root of a fresh task, so back cannot return to
        // the payment page.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("bookingCode", SPreferences.getinstance().getBookingCode(mContext));
        mContext.startActivity(intent);
        act.finish();
    }

    @JavascriptInterface
    public void failure() {
        Intent intent = new Intent(mContext, PaymentFailureActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
        act.finish();
    }

    @JavascriptInterface
    public void success(String id) {
        Intent intent = new Intent(mContext, EpayLaterSuccess.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("bookingCode", SPreferences.getinstance().getBookingCode(mContext));
        mContext.startActivity(intent);
        act.finish();
    }

    @JavascriptInterface
    public void failure(String id) {
        Intent intent = new Intent(mContext, PaymentFailureActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
        act.finish();
    }
}
