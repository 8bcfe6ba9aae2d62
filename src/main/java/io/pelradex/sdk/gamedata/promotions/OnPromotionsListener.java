package io.pelradex.sdk.gamedata.promotions;

/**
 * Receives the promotion events in place of Unity when it is handed to {@link
 * PromotionsCallbacks}.
 */
public interface OnPromotionsListener {
    void PromotionsAvailable(String promotions);

    void PromotionsNotAvailable();

    void PromotionAmountBought(int promotionId, int amountPurchased, boolean maxAmountReached);
}
