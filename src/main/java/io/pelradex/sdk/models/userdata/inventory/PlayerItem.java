/*
 * Extends the game data Item with the user's amount and pending delta, both plain ints set without
 * checks.
 */
package io.pelradex.sdk.models.userdata.inventory;

import io.pelradex.sdk.models.gamedata.items.Item;

/**
 * An item of the game data as the user holds it: the amount and the change not yet sent to the
 * server.
 */
public class PlayerItem extends Item {
    private int amount;
    /**
     * Stored separately from amount; setting one never changes the other.
     */
    private int delta;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getDelta() {
        return delta;
    }

    public void setDelta(int delta) {
        this.delta = delta;
    }
}
