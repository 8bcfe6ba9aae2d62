package io.pelradex.sdk.moreapps;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * Routes the more apps events either to a registered OnMoreAppsListener or, when none is set, to
 * the Unity object "PelradexSDK" through UnitySendMessage, using the event name as the Unity
 * method name.
 */
public class MoreAppsCallbacks {

    private OnMoreAppsListener moreAppsListener;

    public MoreAppsCallbacks() {
        this.moreAppsListener = null;
    }

    public MoreAppsCallbacks(OnMoreAppsListener moreAppsListener) {
        this.moreAppsListener = moreAppsListener;
    }

    public void moreAppsAvailable(String apps) {
        if (this.moreAppsListener != null) {
            this.moreAppsListener.MoreAppsAvailable(apps);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "MoreAppsAvailable", apps);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the MoreAppsCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void moreAppsNotAvailable() {
        if (this.moreAppsListener != null) {
            this.moreAppsListener.MoreAppsNotAvailable();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "MoreAppsNotAvailable", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the MoreAppsCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
