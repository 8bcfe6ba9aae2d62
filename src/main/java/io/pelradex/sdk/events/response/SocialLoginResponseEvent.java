/*
 * Keeps the data of an authentication response as JSON text and, in processData, forwards it to
 * SocialManager for the login, register or error action. Logout is called without data, and any
 * other action does nothing.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;

import io.pelradex.sdk.social.SocialManager;
import io.pelradex.sdk.utils.logging.LoggingUtil;

public class SocialLoginResponseEvent extends ResponseEvent {

    /**
     * The whole data object as a string, for example "{}" when the response had no data, since
     * responseData defaults to an empty object.
     */
    private String socialLoginJSON;

    SocialLoginResponseEvent(ResponseEvent event) {
        try {
            if (event.responseData != null) {
                socialLoginJSON = event.responseData.toString();
            }

            this.setName(event.getName());
            this.setType(event.getType());
            this.setAction(event.getAction());
            this.responseData = event.responseData;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processData(Context context) {
        LoggingUtil.d("Processing data for SocialLoginResponseEvent");

        String action = this.getAction().toLowerCase().trim();
        switch (action) {
            case "login":
                SocialManager.getInstance(context).processUserLogin(socialLoginJSON);
                break;
            case "logout":
                SocialManager.getInstance(context).processUserLogout();
                break;
            case "register":
                SocialManager.getInstance(context).processUserRegister(socialLoginJSON);
                break;
            case "error":
                SocialManager.getInstance(context).processUserLoginError(socialLoginJSON);
                break;
        }
    }
}
