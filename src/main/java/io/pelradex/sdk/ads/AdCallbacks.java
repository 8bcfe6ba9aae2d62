/*
 * Turns ad state changes from the ad managers and the Chartboost delegate into messages for the
 * game: availability messages carry a JSON object holding only the type, AdStart an empty string,
 * and AdFinished the network, type and reason. Each send catches NoClassDefFoundError, so without
 * the Unity player classes the message is logged as a warning and dropped rather than crashing the
 * caller.
 */
package io.pelradex.sdk.ads;

import com.ixdanix.spilsdk.ads.admob.AdMobManager;
import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends ad events to the Unity object "PelradexSDK" through UnitySendMessage, using the event name
 * as the Unity method name.
 */
public class AdCallbacks {

    public void AdAvailable(String type) {
        LoggingUtil.d("Ad available: " + type);
        sendType("AdAvailable", type);
    }

    public void AdNotAvailable(String type) {
        LoggingUtil.d("Ad not available: " + type);
        sendType("AdNotAvailable", type);
    }

    public void AdStart() {
        try {
            UnityPlayer.UnitySendMessage("PelradexSDK", "AdStart", "");
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("You need to register the AdCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    /**
     * A closed AdMob reward video carries the reward it paid out (AdMobManager's video reward),
     * which is then used up, so a later video that pays nothing carries none.
     */
    public void AdFinished(String network, String type, String reason) {
        LoggingUtil.d("Ad finished: " + network + " " + type + " " + reason);
        JSONObject reward = null;
        // All three must match: a Chartboost reward video, or an AdMob video finished for a reason
        // other than "close", carries no reward.
        if ("AdMob".equals(network) && AdMobManager.REWARD_VIDEO.equals(type) && "close".equals(reason)) {
            reward = AdMobManager.getInstance().getVideoReward();
            AdMobManager.getInstance().setVideoReward(null);
        }
        try {
            JSONObject root = new JSONObject();
            root.put("network", network);
            root.put("type", type);
            root.put("reason", reason);
            // The key is left out when there is no reward, so the game sees no "reward" field
            // rather than a null one.
            if (reward != null) {
                root.put("reward", reward);
            }
            UnityPlayer.UnitySendMessage("PelradexSDK", "AdFinished", root.toString());
        } catch (NoClassDefFoundError | JSONException e) {
            LoggingUtil.w("You need to register the AdCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    /**
     * Builds {"type": type}, so sendType("AdNotAvailable", "banner") sends {"type":"banner"} to
     * the method AdNotAvailable.
     */
    private void sendType(String method, String type) {
        try {
            JSONObject root = new JSONObject();
            root.put("type", type);
            UnityPlayer.UnitySendMessage("PelradexSDK", method, root.toString());
        } catch (NoClassDefFoundError | JSONException e) {
            LoggingUtil.w("You need to register the AdCallbacks in order to receive information or something went wrong with Unity");
        }
    }
}
