/*
 * Singleton that turns a splash-screen object from the backend into either an opened web page or a
 * not-available notice to the game.
 */
package io.pelradex.sdk.splashscreen;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.web.WebViewActivity;

import org.json.JSONObject;

/**
 * Shows the splash screen the backend sends: its page opens over the game.
 */
public class SplashscreenManager {
    private static SplashscreenManager instance;
    private final Context context;

    private SplashscreenManager(Context context) {
        this.context = context;
    }

    public static SplashscreenManager getInstance(Context context) {
        if (instance == null) {
            instance = new SplashscreenManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * A splash screen without a page cannot be shown.
     */
    public void processSplashscreenResponse(JSONObject splashscreen) {
        // The empty default makes a missing url and an empty url the same case; both end in
        // splashScreenNotAvailable.
        String url = splashscreen.optString("url", "");
        if (url.isEmpty()) {
            PelradexSDK.getInstance(context).getSplashScreenCallbacks().splashScreenNotAvailable();
            return;
        }

        // The whole splash-screen JSON is passed to the activity along with the url.
        // splashScreenOpen fires as soon as open returns.
        WebViewActivity.open(context, url, "splashscreen", splashscreen.toString());
        PelradexSDK.getInstance(context).getSplashScreenCallbacks().splashScreenOpen();
    }
}
