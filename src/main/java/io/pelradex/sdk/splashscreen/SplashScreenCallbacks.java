/*
 * Tells Unity whether a splash screen was opened or could not be shown, each as an empty message.
 * Without the Unity runtime the NoClassDefFoundError is caught and only logged.
 */
package io.pelradex.sdk.splashscreen;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * Sends the splash screen events to the Unity object "PelradexSDK" through UnitySendMessage, using
 * the event name as the Unity method name.
 */
public class SplashScreenCallbacks {

    public void splashScreenOpen() {
        try {
            UnityPlayer.UnitySendMessage("PelradexSDK", "SplashScreenOpen", "");
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("You need to register the SplashScreenCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    public void splashScreenNotAvailable() {
        try {
            UnityPlayer.UnitySendMessage("PelradexSDK", "SplashScreenNotAvailable", "");
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("You need to register the SplashScreenCallbacks in order to receive information or something went wrong with Unity");
        }
    }
}
