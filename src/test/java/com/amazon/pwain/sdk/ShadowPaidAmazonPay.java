/*
 * A Robolectric shadow for PayWithAmazon.processPayment that makes a test's payment succeed at
 * once. It reads the seller order ID and the total from the request's JSON payload and returns
 * them in a SUCCESS response.
 */
package com.amazon.pwain.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * For tests only: Amazon Pay answering that the order was paid in full.
 * Use with @Config(shadows = ShadowPaidAmazonPay.class, instrumentedPackages = "com.amazon.pwain.sdk").
 */
@Implements(PayWithAmazon.class)
public class ShadowPaidAmazonPay {

    @Implementation
    protected static void processPayment(PWAINProcessPaymentRequest request, Activity activity, PWAINCallback callback,
                                         Intent intent) throws JSONException {
        JSONObject order = new JSONObject(request.payload);
        PWAINProcessPaymentResponse paid = new PWAINProcessPaymentResponse();
        paid.sellerOrderId = order.getString("sellerOrderId");
        paid.amount = order.getString("orderTotalAmount");
        paid.status = "SUCCESS";
        paid.amazonOrderId = "AMZ-" + paid.sellerOrderId;
        // Posted, not called, so the callback runs after processPayment returns; a test must idle
        // the main looper to see it.
        new Handler(Looper.getMainLooper()).post(() -> callback.onPaymentSuccess(paid));
    }
}
