package io.pelradex.sdk.social;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes the social login events either to a registered OnSocialListener or, when none is set, to
 * the Unity object "PelradexSDK" through UnitySendMessage, using the event name as the Unity
 * method name.
 */
public class SocialCallbacks {

    private OnSocialListener socialListener;

    public SocialCallbacks() {
        this.socialListener = null;
    }

    public SocialCallbacks(OnSocialListener socialListener) {
        this.socialListener = socialListener;
    }

    public void loginSuccessful(String socialProvider, String socialId) {
        if (this.socialListener != null) {
            this.socialListener.LoginSuccessful(socialProvider, socialId);
        } else {
            try {
                JSONObject root = new JSONObject();
                root.put("socialProvider", socialProvider);
                root.put("socialId", socialId);
                UnityPlayer.UnitySendMessage("PelradexSDK", "LoginSuccessful", root.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the SocialCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void loginFailed(String error) {
        if (this.socialListener != null) {
            this.socialListener.LoginFailed(error);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "LoginFailed", error);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the SocialCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void logoutSuccessful() {
        if (this.socialListener != null) {
            this.socialListener.LogoutSuccessful();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "LogoutSuccessful", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the SocialCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void authenticationError(String error) {
        if (this.socialListener != null) {
            this.socialListener.AuthenticationError(error);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "AuthenticationError", error);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the SocialCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
