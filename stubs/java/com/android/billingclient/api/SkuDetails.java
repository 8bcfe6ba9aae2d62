package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Google Play Billing Library's SkuDetails: read from the store's JSON details. */
public class SkuDetails {
    private final JSONObject json;

    /**
     * A malformed string throws IllegalArgumentException here, where the real constructor throws
     * JSONException.
     */
    SkuDetails(String jsonSkuDetails) {
        try {
            json = new JSONObject(jsonSkuDetails);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }
}
