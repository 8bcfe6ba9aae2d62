/*
 * Looks up both attributes in the res-auto namespace, the one custom app: attributes use, so they
 * must be declared under the app prefix in XML.
 */
package com.zalnelia.sdk.ads.core.banner.parser;

import android.util.AttributeSet;

import com.zalnelia.sdk.ads.core.banner.BannerAdSize;

/**
 * Reads a BannerAdView's layout attributes: app:placementId and app:bannerAdSize (a size name
 * such as "BANNER"; SMART_BANNER when absent).
 */
public class BannerAdViewAttributeParser {
    public static final String NAMESPACE = "http://schemas.android.com/apk/res-auto";

    private final AttributeSet attributeSet;

    public BannerAdViewAttributeParser(AttributeSet attributeSet) {
        this.attributeSet = attributeSet;
    }

    public String getPlacementId() {
        // AttributeSet returns null when the attribute is absent.
        return attributeSet.getAttributeValue(NAMESPACE, "placementId");
    }

    public BannerAdSize getBannerAdSize() {
        String name = attributeSet.getAttributeValue(NAMESPACE, "bannerAdSize");
        // Only an absent attribute falls back to SMART_BANNER; a name that is present goes to
        // BannerAdSize.getBannerAdSizeByName as it stands.
        return name == null ? BannerAdSize.SMART_BANNER : BannerAdSize.getBannerAdSizeByName(name);
    }
}
