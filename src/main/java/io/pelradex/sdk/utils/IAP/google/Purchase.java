/*
 * Parses signed purchase JSON into its product id and purchase token. optString turns a missing
 * field into an empty string, while unparsable JSON throws JSONException.
 */
package io.pelradex.sdk.utils.IAP.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase the store holds for this user, from its signed purchase data.
 */
public class Purchase {
    private final String mSku;
    private final String mToken;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }
}
