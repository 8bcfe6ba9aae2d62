/*
 * Pushes the game data JSON or a game data error to Unity. When the Unity player classes are
 * missing, a warning is logged in place of the message.
 */
package io.pelradex.sdk.gamedata;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;

/**
 * Sends the game data events to the Unity object "PelradexSDK" through UnitySendMessage, using the
 * event name as the Unity method name.
 */
public class GameDataCallbacks {

    public void gameDataAvailable(String gameData) {
        try {
            UnityPlayer.UnitySendMessage("PelradexSDK", "GameDataAvailable", gameData);
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("You need to register the GameDataCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    public void gameDataError(ErrorCodes errorCode) {
        // The reason is logged first, so it is kept even when the send fails. If toErrorJson
        // throws, the game never hears of the error.
        LoggingUtil.d("Game data error with reason: " + errorCode);
        try {
            UnityPlayer.UnitySendMessage("PelradexSDK", "GameDataError", errorCode.toErrorJson());
        } catch (NoClassDefFoundError | JSONException e) {
            LoggingUtil.w("You need to register the GameDataCallbacks in order to receive information or something went wrong with Unity");
        }
    }
}
