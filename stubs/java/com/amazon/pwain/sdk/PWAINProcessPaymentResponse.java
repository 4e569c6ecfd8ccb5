/*
 * Stand-in for the Amazon Pay SDK (not served by any registry): the outcome of a payment.
 */
package com.amazon.pwain.sdk;

public class PWAINProcessPaymentResponse {
    String amazonOrderId;
    String sellerOrderId;
    String signature;
    String amount;
    String status;
    String description;
    String currencyCode;
    String reasonCode;
    String transactionDate;

    public String getAmazonOrderId() {
        return amazonOrderId;
    }

    public String getSellerOrderId() {
        return sellerOrderId;
    }

    public String getSignature() {
        return signature;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getTransactionDate() {
        return transactionDate;
    }
}
