/*
 * Stand-in for the Amazon Pay SDK (not served by any registry): the result callbacks of a payment.
 */
package com.amazon.pwain.sdk;

public interface PWAINCallback {
    void onPaymentSuccess(PWAINProcessPaymentResponse response);

    void onPaymentFailure(PWAINProcessPaymentResponse response, PWAINException e);

    void onMerchantBackendError(String message);

    void onMobileSDKError(String message);

    void onNetworkUnavailable();

    void onCancel();

    void onPaymentValidationFailure(PWAINProcessPaymentResponse response);
}
