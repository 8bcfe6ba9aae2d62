package io.pelradex.sdk.google.dynamiclinks;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes deep-link events either to a registered OnDeepLinkListener or, when none is set, to the
 * Unity object "PelradexSDK" through UnitySendMessage.
 */
public class DeepLinkCallbacks {

    private OnDeepLinkListener deepLinkListener;

    public DeepLinkCallbacks() {
        this.deepLinkListener = null;
    }

    public DeepLinkCallbacks(OnDeepLinkListener deepLinkListener) {
        this.deepLinkListener = deepLinkListener;
    }

    public void deepLinkReceived(String deepLink) {
        LoggingUtil.d("Deep link received: " + deepLink);
        if (this.deepLinkListener != null) {
            this.deepLinkListener.DeepLinkReceived(deepLink);
        } else {
            try {
                JSONObject root = new JSONObject();
                root.put("deepLink", deepLink);
                UnityPlayer.UnitySendMessage("PelradexSDK", "DeepLinkReceived", root.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the DeepLinkCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
