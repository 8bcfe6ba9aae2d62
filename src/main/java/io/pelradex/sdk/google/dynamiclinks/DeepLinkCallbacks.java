/*
 * Wraps a received deep link in a JSON object under "deepLink" and sends it to Unity, after
 * logging it at debug level. A missing Unity player or a JSON failure ends in a warning log
 * instead.
 */
package io.pelradex.sdk.google.dynamiclinks;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends deep-link events to the Unity object "PelradexSDK" through UnitySendMessage.
 */
public class DeepLinkCallbacks {

    public void deepLinkReceived(String deepLink) {
        LoggingUtil.d("Deep link received: " + deepLink);
        try {
            JSONObject root = new JSONObject();
            // org.json removes the key when the value is null, so a null link reaches the game as
            // {}.
            root.put("deepLink", deepLink);
            UnityPlayer.UnitySendMessage("PelradexSDK", "DeepLinkReceived", root.toString());
        } catch (NoClassDefFoundError | JSONException e) {
            LoggingUtil.w("You need to register the DeepLinkCallbacks in order to receive information or something went wrong with Unity");
        }
    }
}
