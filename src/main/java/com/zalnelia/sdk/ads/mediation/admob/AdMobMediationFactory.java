/*
 * Creates the Google Mobile Ads objects that the AdMob banner and rewarded adapters need:
 * requests, views and sizes. It also maps AdMob show failures to ZalneliaAdsError, so the adapters
 * get all of these from one injected instance.
 */
package com.zalnelia.sdk.ads.mediation.admob;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zalnelia.sdk.ads.core.banner.BannerAdSize;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

/**
 * Makes the Mobile Ads objects the AdMob adapter uses, and turns AdMob's errors into the SDK's.
 */
public class AdMobMediationFactory {

    public AdRequest createAdMobAdRequest() {
        return new AdRequest.Builder().build();
    }

    public AdView createAdView(Context context) {
        return new AdView(context);
    }

    /**
     * The AdMob size of a banner size: SMART_BANNER fills the width, the others keep their dp.
     */
    public AdSize createAdSize(Context context, BannerAdSize bannerAdSize) {
        // The constant is on the left, so a null bannerAdSize does not match here.
        if (BannerAdSize.SMART_BANNER.equals(bannerAdSize)) {
            return AdSize.SMART_BANNER;
        }
        // Width and height are whatever BannerAdSize reports for this context, passed to AdSize
        // unchanged.
        return new AdSize(bannerAdSize.getWidth(context), bannerAdSize.getHeight(context));
    }

    /**
     * A failure to show: AdMob's code and message are kept in the message.
     */
    public ZalneliaAdsError convertFullScreenContentCallbackToZalneliaAdsError(int code, String message, String context) {
        // Every show failure gets the UnKnown code; for code 3 and message "x" the text reads
        // "AdMob error 3: x".
        return new ZalneliaAdsError(ErrorCodes.UnKnown, "AdMob error " + code + ": " + message, context);
    }
}
