/*
 * Forwards localization results to the Unity side, with one UnitySendMessage call per method. The
 * event name is the Unity method, and the argument is plain text, JSON text or empty. When the
 * Unity classes are not loaded, the NoClassDefFoundError is caught and only a warning is logged,
 * so the Java side keeps running with no game listener.
 */
package io.pelradex.sdk.localization;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;

/**
 * Sends the localization events to the Unity object "PelradexSDK" through UnitySendMessage, using
 * the event name as the Unity method name.
 */
public class LocalizationCallbacks {

    /**
     * The text is passed on unchanged; LocalizationManager hands in the whole reply, locale and
     * translations together, as JSON text.
     */
    public void localizationAvailable(String localization) {
        try {
            UnityPlayer.UnitySendMessage("PelradexSDK", "LocalizationAvailable", localization);
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("You need to register the LocalizationCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    public void localizationNotAvailable() {
        try {
            // This event carries no data, so the argument is an empty string.
            UnityPlayer.UnitySendMessage("PelradexSDK", "LocalizationNotAvailable", "");
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("You need to register the LocalizationCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    public void localizationError(ErrorCodes errorCode) {
        LoggingUtil.d("Localization error with reason: " + errorCode);
        try {
            // toErrorJson can throw JSONException, which shares the catch with the missing-Unity
            // case, so a failed error payload logs the same warning and no event reaches the game.
            UnityPlayer.UnitySendMessage("PelradexSDK", "LocalizationError", errorCode.toErrorJson());
        } catch (NoClassDefFoundError | JSONException e) {
            LoggingUtil.w("You need to register the LocalizationCallbacks in order to receive information or something went wrong with Unity");
        }
    }
}
