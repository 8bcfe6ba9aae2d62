package io.pelradex.sdk.reward;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes reward events either to a registered OnRewardListener or, when none is set, to the
 * Unity object "PelradexSDK" through UnitySendMessage.
 */
public class RewardCallbacks {

    private OnRewardListener rewardListener;

    public RewardCallbacks() {
        this.rewardListener = null;
    }

    public RewardCallbacks(OnRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public void rewardTokenReceived(String token, JSONArray reward, String rewardType) {
        LoggingUtil.d("Reward token received: " + token + " with reward: " + reward + " and type: " + rewardType);
        if (this.rewardListener != null) {
            this.rewardListener.RewardTokenReceived(token, reward, rewardType);
        } else {
            try {
                JSONObject root = new JSONObject();
                root.put("token", token);
                root.put("reward", reward);
                root.put("rewardType", rewardType);
                UnityPlayer.UnitySendMessage("PelradexSDK", "RewardTokenReceived", root.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the RewardCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void rewardTokenClaimed(String reward, String rewardType) {
        if (this.rewardListener != null) {
            this.rewardListener.RewardTokenClaimed(reward, rewardType);
        } else {
            try {
                JSONObject root = new JSONObject();
                root.put("reward", new JSONArray(reward));
                root.put("rewardType", rewardType);
                UnityPlayer.UnitySendMessage("PelradexSDK", "RewardTokenClaimed", root.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the RewardCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void rewardTokenClaimFailed(String rewardType, String error) {
        if (this.rewardListener != null) {
            this.rewardListener.RewardTokenClaimFailed(rewardType, error);
        } else {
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
}
