/*
 * Delivers the more-apps results to the Unity object. The apps text is passed on unchanged, and a
 * missing Unity runtime only logs a warning, so no exception leaves these methods.
 */
package io.pelradex.sdk.moreapps;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * Sends the more apps events to the Unity object "PelradexSDK" through UnitySendMessage, using the
 * event name as the Unity method name.
 */
public class MoreAppsCallbacks {

    /**
     * Any string is sent as it is; nothing here checks that it is JSON.
     */
    public void moreAppsAvailable(String apps) {
        try {
            UnityPlayer.UnitySendMessage("PelradexSDK", "MoreAppsAvailable", apps);
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("You need to register the MoreAppsCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    public void moreAppsNotAvailable() {
        try {
            // This event has no data, so an empty string is sent.
            UnityPlayer.UnitySendMessage("PelradexSDK", "MoreAppsNotAvailable", "");
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("You need to register the MoreAppsCallbacks in order to receive information or something went wrong with Unity");
        }
    }
}
