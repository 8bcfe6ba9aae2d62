package io.pelradex.sdk.reward;

import org.json.JSONArray;

public interface OnRewardListener {
    void RewardTokenReceived(String token, JSONArray reward, String rewardType);

    void RewardTokenClaimed(String reward, String rewardType);

    void RewardTokenClaimFailed(String rewardType, String error);
}
