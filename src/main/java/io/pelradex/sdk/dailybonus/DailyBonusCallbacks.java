/*
 * Each daily bonus outcome goes to Unity as one UnitySendMessage call. Events with no data pass an
 * empty string, and errors pass the error as JSON. A NoClassDefFoundError, which the runtime
 * throws when the Unity player classes are missing, is caught and logged as a warning, so callers
 * never see it.
 */
package io.pelradex.sdk.dailybonus;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;

/**
 * Sends the daily bonus events to the Unity object "PelradexSDK" through UnitySendMessage, using
 * the event name as the Unity method name.
 */
public class DailyBonusCallbacks {

    public void dailyBonusOpen() {
        try {
            // UnitySendMessage takes a string argument, so an event with nothing to carry sends an
            // empty string rather than null.
            UnityPlayer.UnitySendMessage("PelradexSDK", "DailyBonusOpen", "");
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("You need to register the DailyBonusCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    public void dailyBonusAvailable(String dailyBonus) {
        try {
            UnityPlayer.UnitySendMessage("PelradexSDK", "DailyBonusAvailable", dailyBonus);
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("You need to register the DailyBonusCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    public void dailyBonusNotAvailable() {
        try {
            UnityPlayer.UnitySendMessage("PelradexSDK", "DailyBonusNotAvailable", "");
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("You need to register the DailyBonusCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    public void dailyBonusError(ErrorCodes errorCode) {
        // The error is logged at debug level before the send, so the reason is still recorded when
        // the send itself fails.
        LoggingUtil.d("Daily bonus error with reason: " + errorCode);
        try {
            UnityPlayer.UnitySendMessage("PelradexSDK", "DailyBonusError", errorCode.toErrorJson());
        } catch (NoClassDefFoundError | JSONException e) {
            LoggingUtil.w("You need to register the DailyBonusCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    public void dailyBonusReward(String reward) {
        try {
            UnityPlayer.UnitySendMessage("PelradexSDK", "DailyBonusReward", reward);
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("You need to register the DailyBonusCallbacks in order to receive information or something went wrong with Unity");
        }
    }
}
