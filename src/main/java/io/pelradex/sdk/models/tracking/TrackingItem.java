/*
 * Write-once record of an item id, its amount and the change; it has no getters, so only
 * serialization reads it.
 */
package io.pelradex.sdk.models.tracking;

/**
 * An item of the player's inventory as a tracking event reports it.
 */
public class TrackingItem {
    private int id;
    private int amount;
    private int delta;

    public TrackingItem(int id, int amount, int delta) {
        this.id = id;
        this.amount = amount;
        this.delta = delta;
    }
}
