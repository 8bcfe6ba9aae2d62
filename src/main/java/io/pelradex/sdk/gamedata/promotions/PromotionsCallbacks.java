/*
 * Sends promotion state to Unity: the promotion list as given, a not-available signal with an
 * empty payload, and a purchase count update built here as JSON. A missing Unity player, or a JSON
 * failure while building the update, ends in a warning log and no message.
 */
package io.pelradex.sdk.gamedata.promotions;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the promotion events to the Unity object "PelradexSDK" through UnitySendMessage, using the
 * event name as the Unity method name.
 */
public class PromotionsCallbacks {

    public void promotionsAvailable(String promotions) {
        try {
            UnityPlayer.UnitySendMessage("PelradexSDK", "PromotionsAvailable", promotions);
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("You need to register the PromotionsCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    public void promotionsNotAvailable() {
        try {
            UnityPlayer.UnitySendMessage("PelradexSDK", "PromotionsNotAvailable", "");
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("You need to register the PromotionsCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    public void promotionAmountBought(int promotionId, int amountPurchased, boolean maxAmountReached) {
        try {
            // The payload is one object with the fields promotionId, amountPurchased and
            // maxAmountReached.
            JSONObject root = new JSONObject();
            root.put("promotionId", promotionId);
            root.put("amountPurchased", amountPurchased);
            root.put("maxAmountReached", maxAmountReached);
            UnityPlayer.UnitySendMessage("PelradexSDK", "PromotionAmountBought", root.toString());
        } catch (NoClassDefFoundError | JSONException e) {
            LoggingUtil.w("You need to register the PromotionsCallbacks in order to receive information or something went wrong with Unity");
        }
    }
}
