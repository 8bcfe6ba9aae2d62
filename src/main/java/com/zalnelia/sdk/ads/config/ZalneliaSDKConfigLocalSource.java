/*
 * Reads the bundled config JSON from assets and maps it onto ZalneliaSDKConfig with the given
 * Gson. Each call reads the file anew, with no caching.
 */
package com.zalnelia.sdk.ads.config;

import android.content.Context;

import com.google.gson.Gson;
import com.zalnelia.sdk.ads.config.models.ZalneliaSDKConfig;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The config shipped in the app's assets, used when the remote config can't be loaded.
 */
public class ZalneliaSDKConfigLocalSource {
    public static final String CONFIG_ASSET = "zalnelia_sdk_config.json";

    private final Gson gson;

    public ZalneliaSDKConfigLocalSource(Gson gson) {
        this.gson = gson;
    }

    public ZalneliaSDKConfig loadSDKConfig(Context context) throws IOException {
        // Try-with-resources closes the asset stream even when parsing throws; a missing asset
        // reaches the caller as an IOException.
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_ASSET), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, ZalneliaSDKConfig.class);
        }
    }
}
