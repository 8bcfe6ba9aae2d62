package io.pelradex.sdk.gamedata.promotions;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes the promotion events either to a registered OnPromotionsListener or, when none is set, to
 * the Unity object "PelradexSDK" through UnitySendMessage, using the event name as the Unity
 * method name.
 */
public class PromotionsCallbacks {

    private OnPromotionsListener promotionsListener;

    public PromotionsCallbacks() {
        this.promotionsListener = null;
    }

    public PromotionsCallbacks(OnPromotionsListener promotionsListener) {
        this.promotionsListener = promotionsListener;
    }

    public void promotionsAvailable(String promotions) {
        if (this.promotionsListener != null) {
            this.promotionsListener.PromotionsAvailable(promotions);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "PromotionsAvailable", promotions);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the PromotionsCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void promotionsNotAvailable() {
        if (this.promotionsListener != null) {
            this.promotionsListener.PromotionsNotAvailable();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "PromotionsNotAvailable", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the PromotionsCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void promotionAmountBought(int promotionId, int amountPurchased, boolean maxAmountReached) {
        if (this.promotionsListener != null) {
            this.promotionsListener.PromotionAmountBought(promotionId, amountPurchased, maxAmountReached);
        } else {
            try {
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
}
