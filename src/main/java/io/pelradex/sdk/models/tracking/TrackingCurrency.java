/*
 * Write-once record of a currency id, its balance and the change, all set by the constructor; with
 * no getters, only serialization reads it.
 */
package io.pelradex.sdk.models.tracking;

/**
 * A currency of the player's wallet as a tracking event reports it.
 */
public class TrackingCurrency {
    private int id;
    private int currentBalance;
    private int delta;

    public TrackingCurrency(int id, int currentBalance, int delta) {
        this.id = id;
        this.currentBalance = currentBalance;
        this.delta = delta;
    }
}
