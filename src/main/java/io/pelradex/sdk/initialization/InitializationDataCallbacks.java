/*
 * Relays start-up results to Unity. A requested user-id change goes as JSON with newUid, its
 * completion with an empty message, and the game version status as the raw string. A send that
 * fails because the Unity player classes are missing, or while building JSON, is logged as a
 * warning and not rethrown.
 */
package io.pelradex.sdk.initialization;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the game about the start-up reply through UnitySendMessage to the "PelradexSDK" object.
 */
public class InitializationDataCallbacks {

    public void userIdChangeRequest(String newUid) {
        try {
            JSONObject json = new JSONObject();
            // A null newUid removes the key, so the game then gets {}.
            json.put("newUid", newUid);
            UnityPlayer.UnitySendMessage("PelradexSDK", "UserIdChangeRequest", json.toString());
        } catch (NoClassDefFoundError | JSONException e) {
            LoggingUtil.w("You need to register the InitializationDataCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    public void userIdChangeCompleted() {
        try {
            UnityPlayer.UnitySendMessage("PelradexSDK", "UserIdChangeCompleted", "");
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("You need to register the InitializationDataCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    public void gameVersionStatus(String status) {
        try {
            // The status is passed through unchanged, not wrapped in JSON as the user-id request
            // is.
            UnityPlayer.UnitySendMessage("PelradexSDK", "GameVersionStatus", status);
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("You need to register the InitializationDataCallbacks in order to receive information or something went wrong with Unity");
        }
    }
}
