package io.pelradex.sdk.assetbundles;

/**
 * Receives the asset bundle events in place of Unity when it is handed to {@link
 * AssetBundlesCallbacks}.
 */
public interface OnAssetBundlesListener {
    void AssetBundlesAvailable(String assetBundles);
}
