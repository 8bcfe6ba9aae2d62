package io.pelradex.sdk.assetbundles;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * Routes the asset bundle events either to a registered OnAssetBundlesListener or, when none is
 * set, to the Unity object "PelradexSDK" through UnitySendMessage, using the event name as the
 * Unity method name.
 */
public class AssetBundlesCallbacks {

    private OnAssetBundlesListener assetBundlesListener;

    public AssetBundlesCallbacks() {
        this.assetBundlesListener = null;
    }

    public AssetBundlesCallbacks(OnAssetBundlesListener assetBundlesListener) {
        this.assetBundlesListener = assetBundlesListener;
    }

    public void assetBundlesAvailable(String assetBundles) {
        if (this.assetBundlesListener != null) {
            this.assetBundlesListener.AssetBundlesAvailable(assetBundles);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "AssetBundlesAvailable", assetBundles);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the AssetBundlesCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
