/*
 * No constructor or accessor sets these fields, so only reflective mapping fills them.
 */
package io.pelradex.sdk.models.assetbundles;

/**
 * An asset bundle the game can download: its name, type and address.
 */
public class AssetBundle {
    private String name;
    private String type;
    private String url;
}
