/*
 * Immutable: the amount is set once and nothing here checks its range.
 */
package com.zalnelia.sdk.ads.core.rewarded;

/**
 * The reward a user earned by watching a rewarded video.
 */
public class RewardItem {
    private final int amount;

    public RewardItem(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
