package io.pelradex.sdk.localization;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;

/**
 * Routes the localization events either to a registered OnLocalizationListener or, when none is
 * set, to the Unity object "PelradexSDK" through UnitySendMessage, using the event name as the
 * Unity method name.
 */
public class LocalizationCallbacks {

    private OnLocalizationListener localizationListener;

    public LocalizationCallbacks() {
        this.localizationListener = null;
    }

    public LocalizationCallbacks(OnLocalizationListener localizationListener) {
        this.localizationListener = localizationListener;
    }

    public void localizationAvailable(String localization) {
        if (this.localizationListener != null) {
            this.localizationListener.LocalizationAvailable(localization);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "LocalizationAvailable", localization);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the LocalizationCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void localizationNotAvailable() {
        if (this.localizationListener != null) {
            this.localizationListener.LocalizationNotAvailable();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "LocalizationNotAvailable", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the LocalizationCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void localizationError(ErrorCodes errorCode) {
        LoggingUtil.d("Localization error with reason: " + errorCode);
        if (this.localizationListener != null) {
            this.localizationListener.LocalizationError(errorCode);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "LocalizationError", errorCode.toErrorJson());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the LocalizationCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
