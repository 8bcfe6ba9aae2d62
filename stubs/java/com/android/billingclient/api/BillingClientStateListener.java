package com.android.billingclient.api;

/** Stand-in for Google Play Billing Library's BillingClientStateListener. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
