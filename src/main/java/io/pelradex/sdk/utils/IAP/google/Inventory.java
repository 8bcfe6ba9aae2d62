/*
 * Collects the product details and verified purchases that IabHelper adds during one query, keyed
 * by SKU. Only classes in this package can add entries; readers get lookups or a copied product
 * list.
 */
package io.pelradex.sdk.utils.IAP.google;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The products and purchases that one inventory query returned, keyed by SKU.
 */
public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public List<SkuDetails> getAllProducts() {
        return new ArrayList<>(mSkuMap.values());
    }

    /** Null when the store holds no verified purchase of this SKU. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addSkuDetails(SkuDetails details) {
        mSkuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        // A later purchase with the same SKU replaces the earlier one, and the same holds for SKU
        // details.
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
