/*
 * Hands the result of a reward claim to the reward callbacks. On success, the reward list is
 * turned into JSON with the SDK's Gson; otherwise the reward type and error are passed on.
 */
package io.pelradex.sdk.reward;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.models.reward.Reward;

import java.util.ArrayList;

/**
 * Gives the game the outcome of a claimed reward token (from a deep link or a notification).
 */
public class RewardManager {

    public static void processReward(Context context, ArrayList<Reward> rewards, boolean success, String rewardType, String error) {
        // A success flag with a null list still goes to rewardTokenClaimFailed, carrying whatever
        // error string the caller gave.
        if (success && rewards != null) {
            PelradexSDK.getInstance(context).getRewardCallbacks().rewardTokenClaimed(PelradexSDK.getInstance(context).getGson().toJson(rewards), rewardType);
        } else {
            PelradexSDK.getInstance(context).getRewardCallbacks().rewardTokenClaimFailed(rewardType, error);
        }
    }
}
