/*
 * A RelativeLayout whose public methods all forward to its BannerAdController, which does the
 * loading, refresh and listener calls. The view only hosts the ad view the controller hands back
 * through addAdView. destroy also empties the layout.
 */
package com.zalnelia.sdk.ads.core.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

/**
 * The banner view the game places: it shows the ad its BannerAdController loads, and tells the
 * controller when it is shown or hidden so that refresh runs only while it is visible.
 */
public class BannerAdView extends RelativeLayout {

    /**
     * Each callback passes the view itself, so one listener can serve several banners.
     */
    public interface BannerAdEventListener {
        void onAdLoaded(BannerAdView bannerAdView);

        void onAdLeftApplication(BannerAdView bannerAdView);

        void onAdClosed(BannerAdView bannerAdView);

        void onAdDisplayed(BannerAdView bannerAdView);

        void onAdFailedToLoad(BannerAdView bannerAdView, ZalneliaAdsError zalneliaAdsError);

        void onAdFailedToDisplay(BannerAdView bannerAdView, ZalneliaAdsError zalneliaAdsError);
    }

    private final BannerAdController bannerAdController;

    public BannerAdView(Context context) {
        this(context, null);
    }

    /**
     * The layout inflater calls this two-argument constructor. The AttributeSet, null when the
     * view is built in code, is passed on to the controller.
     */
    public BannerAdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        bannerAdController = new BannerAdController(this, attributeSet);
    }

    public void setAdUnitId(String adUnitId) {
        bannerAdController.setAdUnitId(adUnitId);
    }

    public void setBannerAdSize(BannerAdSize bannerAdSize) {
        bannerAdController.setBannerAdSize(bannerAdSize);
    }

    public void setBannerAdEventListener(BannerAdEventListener bannerAdEventListener) {
        bannerAdController.setBannerAdEventListener(bannerAdEventListener);
    }

    public void loadAd() {
        bannerAdController.loadAd();
    }

    public void pause() {
        bannerAdController.pause();
    }

    public void resume() {
        bannerAdController.resume();
    }

    /**
     * The controller is destroyed before the views are removed, so the last ad view is detached
     * only after its controller has stopped.
     */
    public void destroy() {
        bannerAdController.destroy();
        removeAllViews();
    }

    /**
     * Shows an ad's view in place of the one shown before.
     */
    public void addAdView(View adView, LayoutParams layoutParams) {
        // Removing first keeps at most one ad view in the banner, so a new ad replaces the old one
        // instead of stacking on it.
        removeAllViews();
        addView(adView, layoutParams);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Called by the super constructor too, before the controller exists.
        if (bannerAdController != null) {
            // changedView may be this view or one of its ancestors; only the visibility value is
            // forwarded.
            bannerAdController.adViewVisibilityChange(visibility);
        }
    }
}
