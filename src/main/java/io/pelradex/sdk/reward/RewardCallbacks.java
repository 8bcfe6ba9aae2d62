/*
 * Builds a JSON object for each reward event and sends it to the Unity object under the event's
 * name. The events are a token with its rewards, the claimed rewards, or a failed claim with its
 * error. A JSON failure shares the catch with a missing Unity runtime, so the event is dropped
 * with a warning.
 */
package io.pelradex.sdk.reward;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends reward events to the Unity object "PelradexSDK" through UnitySendMessage.
 */
public class RewardCallbacks {

    public void rewardTokenReceived(String token, JSONArray reward, String rewardType) {
        // Logs the token and rewards in full at debug level before sending.
        LoggingUtil.d("Reward token received: " + token + " with reward: " + reward + " and type: " + rewardType);
        try {
            JSONObject root = new JSONObject();
            root.put("token", token);
            // Put as a JSONArray, so Unity receives a nested array, not a string.
            root.put("reward", reward);
            root.put("rewardType", rewardType);
            UnityPlayer.UnitySendMessage("PelradexSDK", "RewardTokenReceived", root.toString());
        } catch (NoClassDefFoundError | JSONException e) {
            LoggingUtil.w("You need to register the RewardCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    public void rewardTokenClaimed(String reward, String rewardType) {
        try {
            JSONObject root = new JSONObject();
            // Here the reward arrives as text and is parsed back into an array; text that is not a
            // JSON array throws JSONException, and the event is not sent.
            root.put("reward", new JSONArray(reward));
            root.put("rewardType", rewardType);
            UnityPlayer.UnitySendMessage("PelradexSDK", "RewardTokenClaimed", root.toString());
        } catch (NoClassDefFoundError | JSONException e) {
            LoggingUtil.w("You need to register the RewardCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    /**
     * Both values are put as strings; a null value leaves its key out, since JSONObject.put with
     * null removes the mapping.
     */
    public void rewardTokenClaimFailed(String rewardType, String error) {
        try {
            JSONObject root = new JSONObject();
            root.put("rewardType", rewardType);
            root.put("error", error);
            UnityPlayer.UnitySendMessage("PelradexSDK", "RewardTokenClaimFailed", root.toString());
        } catch (NoClassDefFoundError | JSONException e) {
            LoggingUtil.w("You need to register the RewardCallbacks in order to receive information or something went wrong with Unity");
        }
    }
}
