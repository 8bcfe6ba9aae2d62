/*
 * A static facade over the InternalZalneliaAds singleton. Every method delegates to getInstance(),
 * so the game holds no SDK object and all calls share that one instance's state.
 */
package com.zalnelia.sdk.ads;

import android.content.Context;

import com.zalnelia.sdk.ads.internal.InternalZalneliaAds;

/**
 * The ad SDK's entry point for the game: start it with the name of its config, set its settings
 * and ask whether it is ready.
 */
public class ZalneliaAds {

    /**
     * Fetches the config named configName (the local config when the server can't be reached)
     * and starts the ad networks it lists.
     */
    public static void initialize(Context context, String configName) {
        InternalZalneliaAds.getInstance().initialize(context, configName);
    }

    public static boolean isInitialized() {
        return InternalZalneliaAds.getInstance().isInitialized();
    }

    /**
     * Settings are changed through the object returned here, since this facade has no setter of
     * its own.
     */
    public static ZalneliaAdsSettings getSettings() {
        return InternalZalneliaAds.getInstance().getSettings();
    }
}
