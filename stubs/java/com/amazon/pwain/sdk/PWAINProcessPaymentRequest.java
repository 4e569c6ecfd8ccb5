/*
 * Stand-in for the Amazon Pay SDK (not served by any registry): the merchant's signed payment request.
 */
package com.amazon.pwain.sdk;

public class PWAINProcessPaymentRequest {
    final String payload;

    public PWAINProcessPaymentRequest(String payload, String iv, String key) {
        this.payload = payload;
    }
}
