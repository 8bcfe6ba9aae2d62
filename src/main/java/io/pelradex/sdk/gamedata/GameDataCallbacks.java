package io.pelradex.sdk.gamedata;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;

/**
 * Routes the game data events either to a registered OnGameDataListener or, when none is set, to
 * the Unity object "PelradexSDK" through UnitySendMessage, using the event name as the Unity
 * method name.
 */
public class GameDataCallbacks {

    private OnGameDataListener gameDataListener;

    public GameDataCallbacks() {
        this.gameDataListener = null;
    }

    public GameDataCallbacks(OnGameDataListener gameDataListener) {
        this.gameDataListener = gameDataListener;
    }

    public void gameDataAvailable(String gameData) {
        if (this.gameDataListener != null) {
            this.gameDataListener.GameDataAvailable(gameData);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "GameDataAvailable", gameData);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the GameDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void gameDataError(ErrorCodes errorCode) {
        LoggingUtil.d("Game data error with reason: " + errorCode);
        if (this.gameDataListener != null) {
            this.gameDataListener.GameDataError(errorCode);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "GameDataError", errorCode.toErrorJson());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the GameDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
