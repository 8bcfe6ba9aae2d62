package io.pelradex.sdk.splashscreen;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * Routes the splash screen events either to a registered OnSplashScreenListener or, when none is
 * set, to the Unity object "PelradexSDK" through UnitySendMessage, using the event name as the
 * Unity method name.
 */
public class SplashScreenCallbacks {

    private OnSplashScreenListener splashScreenListener;

    public SplashScreenCallbacks() {
        this.splashScreenListener = null;
    }

    public SplashScreenCallbacks(OnSplashScreenListener splashScreenListener) {
        this.splashScreenListener = splashScreenListener;
    }

    public void splashScreenOpen() {
        if (this.splashScreenListener != null) {
            this.splashScreenListener.SplashScreenOpen();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "SplashScreenOpen", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the SplashScreenCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void splashScreenNotAvailable() {
        if (this.splashScreenListener != null) {
            this.splashScreenListener.SplashScreenNotAvailable();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "SplashScreenNotAvailable", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the SplashScreenCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
