package com.android.billingclient.api;

/** Stand-in for Google Play Billing Library's BillingResult: only the response code. */
public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
