/*
 * Keeps feature flags and per-feature version ids in static maps that the whole process shares,
 * with no locking. loadStoredFeatures parses the JSON kept under "featuresInfo" with the SDK's
 * Gson into the feature map. isFeatureEnabled answers from that map, so every name reads as
 * disabled until something fills it.
 */
package io.pelradex.sdk.utils.features;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.models.feature.Feature;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK features the backend enabled, by name, and the version id of each feature's data.
 */
public class FeaturesUtil {

    private static final Map<String, Feature> features = new HashMap<>();
    private static final Map<String, Long> featureVersionIds = new HashMap<>();

    public static Map<String, Feature> getFeatures() {
        // Returns the live map rather than a copy, so callers that change it also change what
        // isFeatureEnabled reports.
        return features;
    }

    public static boolean isFeatureEnabled(String name) {
        Feature feature = features.get(name);
        // A name with no entry counts as disabled, the same as a feature whose flag is off.
        return feature != null && feature.isEnabled();
    }

    public static void setFeatureVersionId(String name, long versionId) {
        featureVersionIds.put(name, versionId);
    }

    /** Takes the features stored by an earlier session ("featuresInfo"). */
    public static void loadStoredFeatures(Context context) {
        String featuresInfo = PelradexSDK.getInstance(context).getStorageUtil().getString("featuresInfo", null);
        if (featuresInfo != null) {
            Map<String, Feature> stored = PelradexSDK.getInstance(context).getGson().fromJson(featuresInfo, new TypeToken<HashMap<String, Feature>>() {}.getType());
            // putAll merges: a stored entry replaces a feature of the same name, and features
            // already held but missing from storage stay as they were.
            features.putAll(stored);
        }
    }
}
