/*
 * Wallet entry with an id, a balance and a pending delta, each a plain int set without range
 * checks.
 */
package io.pelradex.sdk.models.userdata.wallet;

/**
 * A currency in the user's wallet: its balance and the change not yet sent to the server.
 */
public class PlayerCurrency {
    private int id;
    private int currentBalance;
    /**
     * Stored separately from currentBalance; setting one never changes the other, so callers keep
     * the two in step.
     */
    private int delta;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(int currentBalance) {
        this.currentBalance = currentBalance;
    }

    public int getDelta() {
        return delta;
    }

    public void setDelta(int delta) {
        this.delta = delta;
    }
}
