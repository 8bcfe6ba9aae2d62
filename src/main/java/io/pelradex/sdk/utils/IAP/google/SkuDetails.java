/*
 * Parses one product-details JSON string from the billing service into its SKU, formatted price
 * and currency code. Missing fields become empty strings through optString. Malformed JSON throws
 * JSONException, which the async inventory query reports as a bad-response result.
 */
package io.pelradex.sdk.utils.IAP.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service lists them (one JSON object per product).
 */
public class SkuDetails {
    private final String mSku;
    private final String mPrice;
    private final String mPriceCurrencyCode;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
        mPriceCurrencyCode = o.optString("price_currency_code");
    }

    public String getSku() {
        return mSku;
    }

    /** The formatted price, with its currency symbol, e.g. "€1,99". */
    public String getPrice() {
        return mPrice;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }
}
