/*
 * Parses each game config string the backend sends, lets PelradexConfigManager take its SDK
 * sections from the parsed object, and then passes the original string, not a re-serialised one,
 * to the game.
 */
package io.pelradex.sdk.config;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.config.internal.PelradexConfigManager;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the game config the backend sends: its SDK sections go to PelradexConfigManager, and the
 * whole config goes to the game.
 */
public class ConfigManager {
    private static ConfigManager instance;
    private final Context context;

    private ConfigManager(Context context) {
        this.context = context;
    }

    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void processConfigJSON(String configJSON) {
        try {
            // The SDK settings are updated before the game hears of the new config; a string that
            // does not parse, or a null one, reaches neither and is only logged as an error.
            PelradexConfigManager.getInstance(context).loadConfig(new JSONObject(configJSON));
            PelradexSDK.getInstance(context).getConfigDataCallbacks().configDataUpdated(configJSON);
        } catch (JSONException | NullPointerException e) {
            LoggingUtil.e("Game config is not valid: " + configJSON);
        }
    }
}
