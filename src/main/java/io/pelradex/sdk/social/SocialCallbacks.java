/*
 * Forwards social login, logout and authentication-error events to Unity. Only a successful login
 * is packed as JSON with provider and id. The failure events pass their string unchanged, and
 * logout sends an empty message. When the Unity runtime is absent, the NoClassDefFoundError is
 * caught and logged, so each method then does nothing but log.
 */
package io.pelradex.sdk.social;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the social login events to the Unity object "PelradexSDK" through UnitySendMessage, using
 * the event name as the Unity method name.
 */
public class SocialCallbacks {

    public void loginSuccessful(String socialProvider, String socialId) {
        try {
            JSONObject root = new JSONObject();
            root.put("socialProvider", socialProvider);
            root.put("socialId", socialId);
            UnityPlayer.UnitySendMessage("PelradexSDK", "LoginSuccessful", root.toString());
        } catch (NoClassDefFoundError | JSONException e) {
            LoggingUtil.w("You need to register the SocialCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    public void loginFailed(String error) {
        try {
            // The error text reaches Unity unwrapped, not as JSON. SocialManager passes the raw
            // server reply here, so Unity receives that reply as is.
            UnityPlayer.UnitySendMessage("PelradexSDK", "LoginFailed", error);
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("You need to register the SocialCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    public void logoutSuccessful() {
        try {
            // An empty message, since the event needs no data.
            UnityPlayer.UnitySendMessage("PelradexSDK", "LogoutSuccessful", "");
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("You need to register the SocialCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    public void authenticationError(String error) {
        try {
            UnityPlayer.UnitySendMessage("PelradexSDK", "AuthenticationError", error);
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("You need to register the SocialCallbacks in order to receive information or something went wrong with Unity");
        }
    }
}
