/*
 * Stand-in for the Amazon Pay SDK (not served by any registry): a failed payment.
 */
package com.amazon.pwain.sdk;

public class PWAINException extends Exception {
    public PWAINException(String message) {
        super(message);
    }
}
