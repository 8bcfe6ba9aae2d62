/*
 * Decides how a daily bonus reply reaches the game and reports each outcome through the SDK's
 * DailyBonusCallbacks. A parsed reply is kept in dailyBonusConfig until a reward is collected or
 * resetDailyBonusConfig is called. An unparseable reply or a null reward list becomes
 * DailyBonusServerError. The single instance holds the application context when there is one.
 */
package io.pelradex.sdk.dailybonus;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.models.reward.Reward;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.web.WebViewActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the daily bonus the backend offers: one with a page opens over the game, one without is
 * given to the game to show. Its collected rewards go to the game.
 */
public class DailyBonusManager {
    private static DailyBonusManager instance;
    private final Context context;
    private JSONObject dailyBonusConfig;

    private DailyBonusManager(Context context) {
        this.context = context;
    }

    public static DailyBonusManager getInstance(Context context) {
        // The instance is created lazily on the first call and never replaced, so later calls
        // ignore their context argument.
        if (instance == null) {
            instance = new DailyBonusManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void processDailyBonusResponse(String dailyBonusJSON) {
        try {
            // When parsing fails the assignment never happens, so any earlier config stays as it
            // was.
            dailyBonusConfig = new JSONObject(dailyBonusJSON);
        } catch (JSONException e) {
            PelradexSDK.getInstance(context).getDailyBonusCallbacks().dailyBonusError(ErrorCodes.DailyBonusServerError);
            return;
        }

        // A missing or empty "url" means the game gets the raw JSON to show the bonus itself. Any
        // non-empty url opens the page with that JSON, and the game is only told that it opened.
        String url = dailyBonusConfig.optString("url", "");
        if (url.isEmpty()) {
            PelradexSDK.getInstance(context).getDailyBonusCallbacks().dailyBonusAvailable(dailyBonusJSON);
        } else {
            WebViewActivity.open(context, url, "dailybonus", dailyBonusJSON);
            PelradexSDK.getInstance(context).getDailyBonusCallbacks().dailyBonusOpen();
        }
    }

    public void resetDailyBonusConfig() {
        dailyBonusConfig = null;
    }

    /**
     * The rewards of the collected daily bonus; a reply without them is a server error.
     */
    public void processRewardResponse(ArrayList<Reward> collectibles) {
        if (collectibles == null) {
            PelradexSDK.getInstance(context).getDailyBonusCallbacks().dailyBonusError(ErrorCodes.DailyBonusServerError);
            return;
        }

        // The config is cleared before the reward is sent. An empty list is not an error: it
        // reaches the game as "[]".
        resetDailyBonusConfig();
        PelradexSDK.getInstance(context).getDailyBonusCallbacks().dailyBonusReward(PelradexSDK.getInstance(context).getGson().toJson(collectibles));
    }
}
