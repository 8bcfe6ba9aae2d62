/*
 * Public fields only, with no behavior; other code fills and reads them directly.
 */
package io.pelradex.sdk.models.iap;

/**
 * A store product as the game receives it: SKU, formatted local price and currency code.
 */
public class IAPProduct {
    public String skuId;
    public String price;
    public String currency;
}
