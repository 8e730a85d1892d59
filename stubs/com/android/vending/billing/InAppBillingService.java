/*
 * Stand-in for the app store's billing service: a purchase is owned only when a test's own call
 * added it, so consuming any other purchase token answers "item not owned".
 */
package com.android.vending.billing;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class InAppBillingService {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static final Set<String> purchases = Collections.synchronizedSet(new HashSet<String>());

    /** For tests only: the user owns the purchase with this token. */
    public static void addPurchase(String purchaseToken) {
        purchases.add(purchaseToken);
    }

    public static int consumePurchase(String purchaseToken) {
        return purchases.remove(purchaseToken) ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
    }
}
