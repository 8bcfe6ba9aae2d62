package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner view AdView (not served by Maven Central). A load
 * succeeds for an AdMob ad unit id ("ca-app-pub-...") and fails as an invalid request otherwise.
 */
public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        System.out.println("Google Mobile Ads stand-in: banner " + adSize + " load " + adUnitId + " " + adRequest);
        if (adUnitId != null && adUnitId.startsWith("ca-app-pub-")) {
            adListener.onAdLoaded();
        } else {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }

    public void destroy() {
        adListener = null;
    }
}
