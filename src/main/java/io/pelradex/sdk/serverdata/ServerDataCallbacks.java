package io.pelradex.sdk.serverdata;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes the server data events either to a registered OnServerDataListener or, when none is set,
 * to the Unity object "PelradexSDK" through UnitySendMessage, using the event name as the Unity
 * method name.
 */
public class ServerDataCallbacks {

    private OnServerDataListener serverDataListener;

    public ServerDataCallbacks() {
        this.serverDataListener = null;
    }

    public ServerDataCallbacks(OnServerDataListener serverDataListener) {
        this.serverDataListener = serverDataListener;
    }

    public void serverTimeRequestSuccess(long serverTime) {
        if (this.serverDataListener != null) {
            this.serverDataListener.ServerTimeRequestSuccess(serverTime);
        } else {
            try {
                JSONObject root = new JSONObject();
                root.put("serverTime", serverTime);
                UnityPlayer.UnitySendMessage("PelradexSDK", "ServerTimeRequestSuccess", root.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the ServerDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void serverTimeRequestFailed(ErrorCodes errorCode) {
        LoggingUtil.d("Server data error with reason: " + errorCode);
        if (this.serverDataListener != null) {
            this.serverDataListener.ServerTimeRequestFailed(errorCode);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "ServerTimeRequestFailed", errorCode.toErrorJson());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the ServerDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
