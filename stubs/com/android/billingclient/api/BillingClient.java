// Stand-in for Play Billing's com.android.billingclient.api.BillingClient (not on Maven Central).
package com.android.billingclient.api;

public abstract class BillingClient {
    public @interface SkuType {
        String INAPP = "inapp";
    }
}
