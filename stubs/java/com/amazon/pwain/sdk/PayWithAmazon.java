/*
 * Stand-in for the Amazon Pay SDK (not served by any registry). A billing service is not rebuilt here: the stand-in
 * answers unpaid, reporting every payment as failed. The payload it is handed is the order as JSON text
 * {"sellerOrderId","orderTotalAmount"}, from which a paid answer takes its fields.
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
    /**
     * Whether the payment is answered as paid. Nothing in the app sets it.
     */
    public static boolean paid = false;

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
        boolean isPaid = paid;
        response.status = isPaid ? "SUCCESS" : "FAILURE";
        response.reasonCode = isPaid ? "001" : "UNPAID";
        response.description = isPaid ? "Txn Success" : "Payment not made";
        response.amazonOrderId = isPaid ? "AMZ-" + response.sellerOrderId : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isPaid) {
                callback.onPaymentSuccess(response);
            } else {
                callback.onPaymentFailure(response, new PWAINException(response.description));
            }
        });
    }
}
