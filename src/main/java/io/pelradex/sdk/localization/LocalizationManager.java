/*
 * Validates a localization reply and forwards it to the game through the SDK's
 * LocalizationCallbacks, as a lazily created singleton. The check runs before forwarding, so the
 * game gets either the full reply text or a LoadFailed error, never part of a reply.
 */
package io.pelradex.sdk.localization;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.utils.error.ErrorCodes;

import org.json.JSONObject;

/**
 * Gives the game the translations for the locale the backend sent.
 */
public class LocalizationManager {
    /**
     * Created on the first getInstance call and kept for the process; later calls ignore the
     * context they pass.
     */
    private static LocalizationManager instance;
    private final Context context;

    private LocalizationManager(Context context) {
        this.context = context;
    }

    public static LocalizationManager getInstance(Context context) {
        if (instance == null) {
            // The application context is preferred so the singleton does not keep an Activity
            // alive; the fallback covers a context whose getApplicationContext returns null.
            instance = new LocalizationManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * The reply holds "locale" and its "translations"; without them the game gets LoadFailed.
     */
    public void processRequestLocalizationResponse(JSONObject localizationJSON) {
        // A "translations" key whose value is not an object counts as missing, because
        // optJSONObject returns null for it; "locale" only has to be present, with any value.
        if (localizationJSON == null || !localizationJSON.has("locale") || localizationJSON.optJSONObject("translations") == null) {
            PelradexSDK.getInstance(context).getLocalizationCallbacks().localizationError(ErrorCodes.LoadFailed);
            return;
        }

        PelradexSDK.getInstance(context).getLocalizationCallbacks().localizationAvailable(localizationJSON.toString());
    }
}
