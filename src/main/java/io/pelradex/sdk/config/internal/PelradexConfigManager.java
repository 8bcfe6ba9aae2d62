/*
 * Keeps the merged SDK settings as one JSON object and exposes them as typed Spil and
 * GoogleServices objects and a debug flag. The constructor reads the bundled default through the
 * same loadConfig that ConfigManager calls for each backend config, so backend values win key by
 * key while defaults stay for keys the backend leaves out. The typed objects are rebuilt from the
 * merged JSON on every load, so a reference taken before a load keeps the old values.
 */
package io.pelradex.sdk.config.internal;

import android.content.Context;

import com.google.gson.Gson;

import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's own settings: the default config shipped as the asset "defaultGameConfig.json",
 * overlaid by the sections ("spil", "googleServices", "debugMode") of the game config the
 * backend sends.
 */
public class PelradexConfigManager {

    private static PelradexConfigManager mInstance;

    private final Gson gson = new Gson();
    /**
     * Holds only the SDK sections and the debug flag, never the game's own keys.
     */
    private JSONObject config = new JSONObject();

    public Spil spil = new Spil();
    public GoogleServices googleServices = new GoogleServices();
    private boolean debugMode;

    private PelradexConfigManager(Context context) {
        try {
            InputStream inputStream = context.getAssets().open("defaultGameConfig.json");
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // file as one token; an empty asset throws and is caught below.
            Scanner scanner = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
            loadConfig(new JSONObject(scanner.next()));
            inputStream.close();
        } catch (Exception e) {
            // On any failure nothing is loaded, so spil and googleServices keep their field
            // defaults, such as a null subDomain and a compressionThreshold of 0.
            LoggingUtil.e("Could not read the default SDK config: " + e.getMessage());
        }
    }

    public static synchronized PelradexConfigManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PelradexConfigManager(context);
        }
        return mInstance;
    }

    /**
     * Overlays the SDK sections of a config: each key given in "spil" or "googleServices" replaces
     * the one held, "debugMode" replaces the flag; other keys are the game's and are left alone.
     */
    public synchronized void loadConfig(JSONObject newConfig) {
        try {
            for (String section : new String[]{"spil", "googleServices"}) {
                JSONObject values = newConfig.optJSONObject(section);
                if (values != null) {
                    JSONObject held = config.optJSONObject(section);
                    if (held == null) {
                        held = new JSONObject();
                        config.put(section, held);
                    }
                    Iterator<String> keys = values.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Keys are replaced one level deep: held
                        // {"subDomain":"a","gzipCompression":true} merged with {"subDomain":"b"}
                        // gives {"subDomain":"b","gzipCompression":true}, while a nested object
                        // value is replaced whole.
                        held.put(key, values.get(key));
                    }
                }
            }
            if (newConfig.has("debugMode")) {
                config.put("debugMode", newConfig.getBoolean("debugMode"));
            }
        } catch (JSONException e) {
            LoggingUtil.e("Could not read the SDK config: " + e.getMessage());
        }
        // The typed objects are rebuilt even after a parse error, from whatever was merged; a
        // missing section gives an object with all fields at their defaults.
        spil = gson.fromJson(config.optJSONObject("spil") != null ? config.optJSONObject("spil").toString() : "{}", Spil.class);
        googleServices = gson.fromJson(config.optJSONObject("googleServices") != null ? config.optJSONObject("googleServices").toString() : "{}", GoogleServices.class);
        debugMode = config.optBoolean("debugMode", false);
    }

    public boolean isDebugModeEnabled() {
        return debugMode;
    }

    /** Where and how events are sent. */
    public static class Spil {
        /** The host (and port) the events go to, put before the environment URL. */
        public String subDomain;
        public boolean gzipCompression;
        /** Bodies of more bytes than this are gzipped. */
        public int compressionThreshold;
    }

    public static class GoogleServices {
        public String IAPKey;
    }
}
