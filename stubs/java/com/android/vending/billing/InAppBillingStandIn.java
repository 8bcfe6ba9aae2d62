package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Store's in-app billing service: a store with its own product list. It
 * answers unpaid, with no purchases, unless a test's own call adds one; it signs nothing, so a
 * purchase added here carries no valid signature.
 */
public class InAppBillingStandIn extends IInAppBillingService.Stub {

    /** productId, type, formatted price, currency code */
    private static final String[][] PRODUCTS = {
            {"gems_100", "inapp", "€1,99", "EUR"},
            {"gems_500", "inapp", "€7,99", "EUR"},
            {"com.game.starter", "inapp", "€2,99", "EUR"},
            {"vip_month", "subs", "€4,99", "EUR"},
    };

    private final ArrayList<String> purchaseData = new ArrayList<>();

    /** The JSON details of the listed products of this type, in the store's format. */
    public static ArrayList<String> details(String type, List<String> skus) {
        ArrayList<String> details = new ArrayList<>();
        for (String[] product : PRODUCTS) {
            if (product[1].equals(type) && skus != null && skus.contains(product[0])) {
                try {
                    details.add(new JSONObject().put("productId", product[0]).put("type", product[1])
                            .put("price", product[2]).put("price_currency_code", product[3]).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return details;
    }

    /** A test's own call: the store then holds this purchase (of type "inapp"). */
    public void addPurchase(String sku, String token) throws JSONException {
        purchaseData.add(new JSONObject().put("productId", sku).put("purchaseToken", token).toString());
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        // A bundle without ITEM_ID_LIST gives an empty list, since details skips a null list.
        bundle.putStringArrayList("DETAILS_LIST", details(type, skusBundle.getStringArrayList("ITEM_ID_LIST")));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Only the inapp type ever holds purchases, and the continuation token is ignored; unlike
        // Play's reply, no INAPP_PURCHASE_ITEM_LIST or INAPP_CONTINUATION_TOKEN is set, and the
        // signatures carry no real signature.
        ArrayList<String> data = "inapp".equals(type) ? new ArrayList<>(purchaseData) : new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) signatures.add("");
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }
}
