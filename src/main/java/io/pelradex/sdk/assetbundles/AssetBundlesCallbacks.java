/*
 * Passes the JSON list of asset bundles built by AssetBundlesManager to the game unchanged;
 * without the Unity player classes the call is logged as a warning and dropped instead of
 * throwing.
 */
package io.pelradex.sdk.assetbundles;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * Sends the asset bundle events to the Unity object "PelradexSDK" through UnitySendMessage, using
 * the event name as the Unity method name.
 */
public class AssetBundlesCallbacks {

    public void assetBundlesAvailable(String assetBundles) {
        try {
            UnityPlayer.UnitySendMessage("PelradexSDK", "AssetBundlesAvailable", assetBundles);
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("You need to register the AssetBundlesCallbacks in order to receive information or something went wrong with Unity");
        }
    }
}
