package com.android.billingclient.api;

import android.content.Context;

import com.android.vending.billing.InAppBillingStandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing Library's BillingClient (not served by Maven Central): only the
 * members the SDK calls. It answers product details from the in-app billing stand-in's product
 * list.
 */
public class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int OK = 0;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * The listener is dropped, so no purchase update ever reaches it.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        // Reports OK at once, on the caller's thread, without binding to the Play service.
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String json : InAppBillingStandIn.details(params.getType(), params.getSkusList())) {
            details.add(new SkuDetails(json));
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }
}
