/*
 * A thin wrapper that turns a failed purchase consumption into an exception.
 */
package com.veltaren.android.controller;

import com.android.vending.billing.InAppBillingService;

public class PaymentController {

    /**
     * Consumes the purchase with the billing service; any answer but OK throws.
     */
    public void consume(String sku, String token) {
        int response = InAppBillingService.consumePurchase(token);
        // The sku appears only in the exception message; the token alone names the purchase to
        // consume.
        if (response != InAppBillingService.BILLING_RESPONSE_RESULT_OK) {
            throw new IllegalStateException("Consuming " + sku + " failed with response " + response);
        }
    }
}
