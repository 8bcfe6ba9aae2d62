package io.pelradex.sdk.config;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * Routes the game config events either to a registered OnConfigDataListener or, when none is set,
 * to the Unity object "PelradexSDK" through UnitySendMessage, using the event name as the Unity
 * method name.
 */
public class ConfigDataCallbacks {

    private OnConfigDataListener configDataListener;

    public ConfigDataCallbacks() {
        this.configDataListener = null;
    }

    public ConfigDataCallbacks(OnConfigDataListener configDataListener) {
        this.configDataListener = configDataListener;
    }

    public void configDataUpdated(String config) {
        if (this.configDataListener != null) {
            this.configDataListener.ConfigDataUpdated(config);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "ConfigDataUpdated", config);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the ConfigDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
