/*
 * Parses a reward response into Reward lists plus success, rewardType and error values, then
 * routes on the action. "collect" sends the collectibles to DailyBonusManager, "claim" sends the
 * rewards and flags to RewardManager, and "error" reports a daily bonus server error. Both lists
 * are filled from a single array in one loop.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.dailybonus.DailyBonusManager;
import io.pelradex.sdk.models.reward.Reward;
import io.pelradex.sdk.reward.RewardManager;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class RewardResponseEvent extends ResponseEvent {

    /**
     * Each list is null unless its key is present in the data; processData passes that null on for
     * the matching action.
     */
    private ArrayList<Reward> collectibles;
    private ArrayList<Reward> rewards;
    private boolean success;
    private String rewardType;
    private String error;

    RewardResponseEvent(ResponseEvent event) {

        try {
            JSONArray rewardsArray = null;
            if (event.responseData.has("collectibles")) {
                this.collectibles = new ArrayList<>();
                rewardsArray = event.responseData.getJSONArray("collectibles");
            }

            // Checked after "collectibles", so when both keys exist the "reward" array is the one
            // read, and each parsed Reward is added to both lists.
            if(event.responseData.has("reward")){
                this.rewards = new ArrayList<>();
                rewardsArray = event.responseData.getJSONArray("reward");
            }

            if (rewardsArray != null) {
                for (int i = 0; i < rewardsArray.length(); i++) {
                    Reward reward = new Reward();

                    // A string id goes to externalId and an Integer id goes to id; a value of any
                    // other type sets neither. A missing id, type or amount throws, which ends
                    // parsing and skips copying the base fields.
                    if(rewardsArray.getJSONObject(i).get("id") instanceof String) {
                        reward.externalId = rewardsArray.getJSONObject(i).getString("id");
                    } else if(rewardsArray.getJSONObject(i).get("id") instanceof Integer) {
                        reward.id = rewardsArray.getJSONObject(i).getInt("id");
                    }
                    reward.type = rewardsArray.getJSONObject(i).getString("type");
                    reward.amount = rewardsArray.getJSONObject(i).getInt("amount");

                    if(collectibles != null) {
                        collectibles.add(reward);
                    }

                    if(rewards != null) {
                        rewards.add(reward);
                    }
                }
            }

            // When their keys are absent, success stays false and rewardType and error stay null,
            // and those values go to RewardManager as they are.
            if (event.responseData.has("success")) {
                this.success = event.responseData.getBoolean("success");
            }

            if (event.responseData.has("rewardType")) {
                this.rewardType = event.responseData.getString("rewardType");
            }

            if (event.responseData.has("error")) {
                this.error = event.responseData.getString("error");
            }

            this.setName(event.getName());
            this.setType(event.getType());
            this.setAction(event.getAction());
            this.responseData = event.responseData;

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processData(Context context) {
        LoggingUtil.d("Processing data for RewardResponseEvent");

        switch (this.getAction().toLowerCase().trim()) {
            case "collect":
                DailyBonusManager.getInstance(context).processRewardResponse(collectibles);
                break;
            case "claim":
                RewardManager.processReward(context, rewards, success, rewardType, error);
                break;
            case "error":
                PelradexSDK.getInstance(context).getDailyBonusCallbacks().dailyBonusError(ErrorCodes.DailyBonusServerError);
                break;
        }

    }

}
