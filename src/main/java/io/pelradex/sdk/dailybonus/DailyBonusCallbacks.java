package io.pelradex.sdk.dailybonus;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;

/**
 * Routes the daily bonus events either to a registered OnDailyBonusListener or, when none is set,
 * to the Unity object "PelradexSDK" through UnitySendMessage, using the event name as the Unity
 * method name.
 */
public class DailyBonusCallbacks {

    private OnDailyBonusListener dailyBonusListener;

    public DailyBonusCallbacks() {
        this.dailyBonusListener = null;
    }

    public DailyBonusCallbacks(OnDailyBonusListener dailyBonusListener) {
        this.dailyBonusListener = dailyBonusListener;
    }

    public void dailyBonusOpen() {
        if (this.dailyBonusListener != null) {
            this.dailyBonusListener.DailyBonusOpen();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "DailyBonusOpen", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the DailyBonusCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void dailyBonusAvailable(String dailyBonus) {
        if (this.dailyBonusListener != null) {
            this.dailyBonusListener.DailyBonusAvailable(dailyBonus);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "DailyBonusAvailable", dailyBonus);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the DailyBonusCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void dailyBonusNotAvailable() {
        if (this.dailyBonusListener != null) {
            this.dailyBonusListener.DailyBonusNotAvailable();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "DailyBonusNotAvailable", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the DailyBonusCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void dailyBonusError(ErrorCodes errorCode) {
        LoggingUtil.d("Daily bonus error with reason: " + errorCode);
        if (this.dailyBonusListener != null) {
            this.dailyBonusListener.DailyBonusError(errorCode);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "DailyBonusError", errorCode.toErrorJson());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the DailyBonusCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void dailyBonusReward(String reward) {
        if (this.dailyBonusListener != null) {
            this.dailyBonusListener.DailyBonusReward(reward);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "DailyBonusReward", reward);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the DailyBonusCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
