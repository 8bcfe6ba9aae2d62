/*
 * Passes the game config string from ConfigManager to the game unchanged; without the Unity player
 * classes the call is logged as a warning and dropped instead of throwing.
 */
package io.pelradex.sdk.config;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * Sends the game config events to the Unity object "PelradexSDK" through UnitySendMessage, using
 * the event name as the Unity method name.
 */
public class ConfigDataCallbacks {

    public void configDataUpdated(String config) {
        try {
            UnityPlayer.UnitySendMessage("PelradexSDK", "ConfigDataUpdated", config);
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("You need to register the ConfigDataCallbacks in order to receive information or something went wrong with Unity");
        }
    }
}
