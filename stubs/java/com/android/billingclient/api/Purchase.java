package com.android.billingclient.api;

/** Stand-in for Google Play Billing Library's Purchase: the SDK only names the type. */
public class Purchase {
}
