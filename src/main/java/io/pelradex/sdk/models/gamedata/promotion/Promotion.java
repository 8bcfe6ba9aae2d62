/*
 * Promotion record whose id, purchase count and limit can be changed after mapping, while
 * packageId can only be read.
 */
package io.pelradex.sdk.models.gamedata.promotion;

/**
 * A promotion on an IAP package (packageId is the store's sku), bought at most maxPurchase times.
 */
public class Promotion {
    private int id;
    private String packageId;
    /**
     * Counts the purchases made so far: with maxPurchase 3, an amountPurchased of 3 means the
     * limit is reached. The setters do not check one against the other.
     */
    private int amountPurchased;
    private int maxPurchase;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageId() {
        return packageId;
    }

    public int getAmountPurchased() {
        return amountPurchased;
    }

    public void setAmountPurchased(int amountPurchased) {
        this.amountPurchased = amountPurchased;
    }

    public int getMaxPurchase() {
        return maxPurchase;
    }

    public void setMaxPurchase(int maxPurchase) {
        this.maxPurchase = maxPurchase;
    }
}
