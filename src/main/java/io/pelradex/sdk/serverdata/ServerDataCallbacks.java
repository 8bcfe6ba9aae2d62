/*
 * Forwards server-time results to Unity as strings. Success is a small JSON object; failure is the
 * error code's own JSON. A missing Unity class (NoClassDefFoundError) or a JSON error is only
 * logged, so callers never get an exception from here.
 */
package io.pelradex.sdk.serverdata;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the server data events to the Unity object "PelradexSDK" through UnitySendMessage, using
 * the event name as the Unity method name.
 */
public class ServerDataCallbacks {

    public void serverTimeRequestSuccess(long serverTime) {
        try {
            JSONObject root = new JSONObject();
            // Payload is {"serverTime": n}, with n the long exactly as passed in.
            root.put("serverTime", serverTime);
            UnityPlayer.UnitySendMessage("PelradexSDK", "ServerTimeRequestSuccess", root.toString());
        } catch (NoClassDefFoundError | JSONException e) {
            LoggingUtil.w("You need to register the ServerDataCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    public void serverTimeRequestFailed(ErrorCodes errorCode) {
        LoggingUtil.d("Server data error with reason: " + errorCode);
        try {
            // toErrorJson is what can throw JSONException in this block, which is why that
            // exception is caught alongside the Unity one.
            UnityPlayer.UnitySendMessage("PelradexSDK", "ServerTimeRequestFailed", errorCode.toErrorJson());
        } catch (NoClassDefFoundError | JSONException e) {
            LoggingUtil.w("You need to register the ServerDataCallbacks in order to receive information or something went wrong with Unity");
        }
    }
}
