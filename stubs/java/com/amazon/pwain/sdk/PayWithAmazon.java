/*
 * Stand-in for the Amazon Pay SDK (not served by any registry). A billing service is not rebuilt here: the stand-in
 * answers unpaid, reporting every payment as failed. The payload it is handed is the order as JSON text
 * {"sellerOrderId","orderTotalAmount"}, whose fields the answer carries.
 */
package com.amazon.pwain.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PayWithAmazon {

    public static void processPayment(PWAINProcessPaymentRequest request, Activity activity, PWAINCallback callback, Intent intent) {
        PWAINProcessPaymentResponse response = new PWAINProcessPaymentResponse();
        try {
            JSONObject order = new JSONObject(request.payload);
            response.sellerOrderId = order.getString("sellerOrderId");
            response.amount = order.getString("orderTotalAmount");
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onPaymentValidationFailure(response));
            return;
        }
        response.currencyCode = "INR";
        response.transactionDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        response.status = "FAILURE";
        response.reasonCode = "UNPAID";
        response.description = "Payment not made";
        new Handler(Looper.getMainLooper()).post(() -> callback.onPaymentFailure(response, new PWAINException(response.description)));
    }
}
