/*
 * Keeps the current promotions by id, replacing them whole on each update and announcing them to
 * the game. It also matches IAP package ids to a promotion. A purchase is reported to the backend
 * with the promotion's current count. The promotion in the reply then overwrites the count and
 * limit of the stored one, and the game is told whether the limit is reached. The map is never
 * null, so lookups before the first update just find nothing.
 */
package io.pelradex.sdk.gamedata.promotions;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.models.gamedata.promotion.Promotion;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.HashMap;

/**
 * Holds the promotions the server sent, counts the purchases of promoted IAP packages and tells
 * the server and the game about them.
 */
public class PromotionsManager {
    private static PromotionsManager instance;
    private final Context context;
    private HashMap<Integer, Promotion> promotions = new HashMap<>();

    private PromotionsManager(Context context) {
        this.context = context;
    }

    public static PromotionsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PromotionsManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void processPromotions(HashMap<Integer, Promotion> promotions) {
        if (promotions == null || promotions.isEmpty()) {
            // The fresh empty map drops every earlier promotion, so a later purchase no longer
            // matches any of them.
            this.promotions = new HashMap<>();
            PelradexSDK.getInstance(context).getPromotionsCallbacks().promotionsNotAvailable();
            return;
        }

        this.promotions = promotions;
        // Only the values go to the game, as a JSON array; the map keys are not sent.
        PelradexSDK.getInstance(context).getPromotionsCallbacks().promotionsAvailable(PelradexSDK.getInstance(context).getGson().toJson(promotions.values()));
    }

    /**
     * The promotion on this IAP package, or null.
     */
    public Promotion getPackagePromotionObject(String skuId) {
        // This is a linear scan. If two promotions share a package id, it returns whichever one
        // the HashMap yields first.
        for (Promotion promotion : promotions.values()) {
            if (skuId.equals(promotion.getPackageId())) {
                return promotion;
            }
        }
        return null;
    }

    /**
     * Tells the server that the promotion on this package was bought; it answers with the
     * promotion's new count.
     */
    public void sendBoughtPromotion(String skuId) {
        Promotion promotion = getPackagePromotionObject(skuId);
        if (promotion == null) {
            // Buying a package with no promotion on it sends nothing.
            return;
        }

        Event event = new Event(context);
        event.setName("boughtPromotion");
        event.addCustomData("promotionId", promotion.getId());
        // The count sent is the one held locally at the time of sending. The stored value changes
        // only when the reply is processed.
        event.addCustomData("amountPurchased", promotion.getAmountPurchased());
        // No listener is passed, so nothing here waits for the reply.
        PelradexSDK.getInstance(context).trackEvent(event, null);
    }

    public void processBoughtPromotionResponse(Promotion boughtPromotion) {
        // The reply is applied to the stored object looked up by its id, so later lookups see the
        // new count and limit.
        Promotion promotion = boughtPromotion != null ? promotions.get(boughtPromotion.getId()) : null;
        if (promotion == null) {
            LoggingUtil.w("Bought promotion is unknown");
            return;
        }

        promotion.setAmountPurchased(boughtPromotion.getAmountPurchased());
        promotion.setMaxPurchase(boughtPromotion.getMaxPurchase());
        // maxAmountReached is true once the count reaches or passes the limit. For example, 3 of 3
        // gives true and 2 of 3 gives false.
        PelradexSDK.getInstance(context).getPromotionsCallbacks().promotionAmountBought(promotion.getId(), promotion.getAmountPurchased(), promotion.getAmountPurchased() >= promotion.getMaxPurchase());
    }
}
