/*
 * Serialises the asset bundles of a backend reply with the SDK's shared Gson and hands the
 * resulting JSON array to AssetBundlesCallbacks, which passes it to the game.
 */
package io.pelradex.sdk.assetbundles;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.models.assetbundles.AssetBundle;

import java.util.ArrayList;

/**
 * Gives the game the asset bundles the backend offers.
 */
public class AssetBundlesManager {
    private static AssetBundlesManager instance;
    private final Context context;

    private AssetBundlesManager(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized; the first caller's application context is kept.
     */
    public static AssetBundlesManager getInstance(Context context) {
        if (instance == null) {
            instance = new AssetBundlesManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * A reply without bundles leaves none.
     */
    public void processAssetBundles(ArrayList<AssetBundle> receivedAssetBundles) {
        // A null list becomes an empty one, so the game always gets an array: null is sent as
        // "[]".
        ArrayList<AssetBundle> assetBundles = receivedAssetBundles != null ? receivedAssetBundles : new ArrayList<AssetBundle>();
        PelradexSDK.getInstance(context).getAssetBundlesCallbacks().assetBundlesAvailable(PelradexSDK.getInstance(context).getGson().toJson(assetBundles));
    }
}
