package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads' banner view AdView (not served by Maven Central). A load with an
 * AdMob ad unit id ("ca-app-pub-...") and a size shows a plain placeholder ad naming the unit, then
 * reports loaded and an impression on the main thread; otherwise it reports an invalid request.
 */
public class AdView extends FrameLayout {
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
        new Handler(Looper.getMainLooper()).post(() -> {
            // With no listener set, nothing loads and no placeholder is added, where the Google
            // Mobile Ads SDK loads the ad anyway.
            if (adListener == null) {
                return;
            }
            if (adUnitId == null || !adUnitId.startsWith("ca-app-pub-") || adSize == null) {
                AdListener listener = adListener;
                // Both failure overloads are called, one after the other, where the SDK calls only
                // one of them.
                listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid request: an AdMob ad unit id and an ad size are required"));
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            removeAllViews();
            TextView ad = new TextView(getContext());
            ad.setText("AdMob ad " + adUnitId);
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            adListener.onAdLoaded();
            adListener.onAdImpression();
        });
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
