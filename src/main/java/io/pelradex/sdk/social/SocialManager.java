/*
 * Singleton holding the social session in storage under three keys: the auth token (spilToken),
 * the provider and the id. processUserLogin parses the server's reply, stores those keys and
 * reports success through SocialCallbacks. Logout and an unauthorized response both clear all
 * three keys before telling the game. UserDataManager.getUserData reads the same socialId and
 * socialProvider keys to stamp the user data.
 */
package io.pelradex.sdk.social;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the social login of the user: the token the backend gives on login or register is sent
 * with every event, and is dropped on logout or when the backend refuses it (401).
 */
public class SocialManager {
    private static SocialManager instance;
    private final Context context;

    private SocialManager(Context context) {
        this.context = context;
    }

    public static SocialManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept when there is one. The first caller's context stays
            // for the life of the process.
            instance = new SocialManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void processUserLogin(String socialLoginJSON) {
        try {
            // getString throws on a missing key, and every value is read before the first
            // putString. So a reply lacking socialProvider, socialId or authToken stores nothing
            // and ends in loginFailed.
            JSONObject login = new JSONObject(socialLoginJSON);
            String socialProvider = login.getString("socialProvider");
            String socialId = login.getString("socialId");

            PelradexSDK.getInstance(context).getStorageUtil().putString("spilToken", login.getString("authToken"));
            PelradexSDK.getInstance(context).getStorageUtil().putString("socialProvider", socialProvider);
            PelradexSDK.getInstance(context).getStorageUtil().putString("socialId", socialId);

            PelradexSDK.getInstance(context).getSocialCallbacks().loginSuccessful(socialProvider, socialId);
        } catch (JSONException | NullPointerException e) {
            LoggingUtil.e("Social login reply is not valid: " + socialLoginJSON);
            // The unparsable reply itself is passed on as the error text.
            PelradexSDK.getInstance(context).getSocialCallbacks().loginFailed(socialLoginJSON);
        }
    }

    /**
     * A newly registered account is logged in the same way.
     */
    public void processUserRegister(String socialLoginJSON) {
        processUserLogin(socialLoginJSON);
    }

    public void processUserLoginError(String socialLoginJSON) {
        PelradexSDK.getInstance(context).getSocialCallbacks().loginFailed(socialLoginJSON);
    }

    public void processUserLogout() {
        clearLogin();
        PelradexSDK.getInstance(context).getSocialCallbacks().logoutSuccessful();
    }

    /**
     * The backend refused the token: the login is over and the game is told so.
     */
    public void processUnauthorizedResponse(String error) {
        clearLogin();
        PelradexSDK.getInstance(context).getSocialCallbacks().authenticationError(error);
    }

    /**
     * After these removals, getUserData stamps a null user id and provider onto the user data.
     */
    private void clearLogin() {
        PelradexSDK.getInstance(context).getStorageUtil().remove("spilToken");
        PelradexSDK.getInstance(context).getStorageUtil().remove("socialProvider");
        PelradexSDK.getInstance(context).getStorageUtil().remove("socialId");
    }
}
