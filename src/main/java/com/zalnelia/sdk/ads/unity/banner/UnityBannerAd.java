package com.zalnelia.sdk.ads.unity.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.zalnelia.sdk.ads.core.banner.BannerAdSize;
import com.zalnelia.sdk.ads.core.banner.BannerAdView;
import com.zalnelia.sdk.ads.internal.SDKDependencyProvider;
import com.zalnelia.sdk.ads.schedulers.ZalneliaAdsRxSchedulers;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

/**
 * UnityBannerAd manages the Banner Ad rendering lifecycle, notifying the
 * provided listener as necessary.
 */
public class UnityBannerAd {
    private UnityBannerAdListener unityBannerAdListener;
    private Activity unityPlayerActivity;
    private BannerAdView bannerAdView;
    private int positionCode;
    private boolean hidden;
    private final ZalneliaAdsRxSchedulers zalneliaAdsRxSchedulers;

    /**
     * Constructs a new UnityBannerAd providing a listener. Banner instances are created through this
     * class.
     *
     * @param unityPlayerActivity  - the activity currently belonging to the UnityPlayer.
     * @param unityBannerAdListener - the listener to notify.
     */
    public UnityBannerAd(Activity unityPlayerActivity, UnityBannerAdListener unityBannerAdListener) {
        this(unityPlayerActivity, unityBannerAdListener, SDKDependencyProvider.getZalneliaAdsRxSchedulers());
    }

    /**
     * Constructs a new UnityBannerAd providing a listener. Banner instances are created through this
     * class.
     *
     * @param unityPlayerActivity  - the activity currently belonging to the UnityPlayer.
     * @param unityBannerAdListener - the listener to notify.
     */
    UnityBannerAd(Activity unityPlayerActivity, UnityBannerAdListener unityBannerAdListener,
                  ZalneliaAdsRxSchedulers zalneliaAdsRxSchedulers) {
        this.unityBannerAdListener = unityBannerAdListener;
        this.unityPlayerActivity = unityPlayerActivity;
        this.zalneliaAdsRxSchedulers = zalneliaAdsRxSchedulers;
    }

    /**
     * Creates a [BannerAdView] for the context specified by the [UnityBannerAd] constructor.
     *
     * @param adUnitId - the ad unit id for the ad view.
     * @param bannerAdSize - the size of the banner ad view.
     * @param positionCode - the position of the banner ad view.
     */
    public void create(String adUnitId, BannerAdSize bannerAdSize, int positionCode) {
        // positionCode is assigned on the UI thread before createAdView, because getLayoutParams
        // reads it. An invalid code throws from inside this task.
        unityPlayerActivity.runOnUiThread(() -> {
            this.positionCode = positionCode;
            hidden = false;
            createAdView(adUnitId, bannerAdSize);
        });
    }

    /**
     * Instantiates a new BannerAdView with the provided properties.
     *
     * @param bannerAdSize - the size of the banner ad view.
     * @param adUnitId - the unique advertisement id for the ad view.
     */
    private void createAdView(String adUnitId, BannerAdSize bannerAdSize) {
        bannerAdView = BannerAdFactory.createBannerAdView(unityPlayerActivity);
        bannerAdView.setBackgroundColor(Color.TRANSPARENT);
        bannerAdView.setAdUnitId(adUnitId);
        bannerAdView.setBannerAdSize(bannerAdSize);
        // The view starts GONE and becomes visible only through show().
        bannerAdView.setVisibility(View.GONE);
        // addContentView layers the banner over the existing activity content.
        unityPlayerActivity.addContentView(bannerAdView, getLayoutParams());
        // The listener can be attached only after bannerAdView has been assigned above.
        setBannerAdEventListener();
    }

    /**
     * Loads an ad into the existing BannerAdView on the UI thread.
     */
    public void loadAd() {
        // This assumes create() has already run. Calls made in order from one non-UI thread are
        // queued in order on the UI thread.
        unityPlayerActivity.runOnUiThread(() -> bannerAdView.loadAd());
    }

    /**
     * Show the existing BannerAdView. bannerAdView should be created first.
     */
    public void show() {
        unityPlayerActivity.runOnUiThread(() -> {
            // hidden is cleared before updatePosition, which returns early while hidden is true.
            hidden = false;
            bannerAdView.setVisibility(View.VISIBLE);
            updatePosition();
            bannerAdView.resume();
        });
    }

    /**
     * Changes the location of the existing banner ad view.
     * This method will do nothing if the banner ad view is null or is hidden.
     */
    private void updatePosition() {
        if (bannerAdView == null || hidden) {
            return;
        }

        // When called from the UI thread, runOnUiThread runs this immediately rather than posting
        // it.
        unityPlayerActivity.runOnUiThread(() -> bannerAdView.setLayoutParams(getLayoutParams()));
    }

    /**
     * Gets layoutParams.
     *
     * @return the updated FrameLayout.LayoutParams
     */
    private FrameLayout.LayoutParams getLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = BannerAdPositionUtils.getLayoutGravityFromPositionCode(positionCode);

        Insets windowInsets = getSafeInsets();

        // The cutout's safe insets become margins, so the banner stays clear of the cutout.
        layoutParams.topMargin = windowInsets.top;
        layoutParams.leftMargin = windowInsets.left;
        layoutParams.bottomMargin = windowInsets.bottom;
        layoutParams.rightMargin = windowInsets.right;

        return layoutParams;
    }

    /**
     * Gets safe insets
     *
     * @return the safe insets
     */
    private Insets getSafeInsets() {
        // All insets stay 0 when there is no window, the decor view has no insets yet, or the
        // display has no cutout.
        Insets windowInsets = new Insets();
        Window window = unityPlayerActivity.getWindow();
        if (window == null) {
            return windowInsets;
        }

        final View decorView = window.getDecorView();
        // This is null until the decor view is attached to a window.
        WindowInsets rootWindowInsets = decorView.getRootWindowInsets();

        if (rootWindowInsets == null) {
            return windowInsets;
        }

        DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
        if (displayCutout != null) {
            windowInsets.top = displayCutout.getSafeInsetTop();
            windowInsets.left = displayCutout.getSafeInsetLeft();
            windowInsets.bottom = displayCutout.getSafeInsetBottom();
            windowInsets.right = displayCutout.getSafeInsetRight();
        }
        return windowInsets;
    }

    /**
     * Hides the existing banner ad view.
     */
    public void hide() {
        unityPlayerActivity.runOnUiThread(() -> {
            hidden = true;
            bannerAdView.setVisibility(View.GONE);
            bannerAdView.pause();
            // The field is copied to a local so a destroy() clearing it between the check and the
            // call cannot cause a NullPointerException.
            UnityBannerAdListener unityBannerAdListener = this.unityBannerAdListener;
            if (unityBannerAdListener != null) {
                unityBannerAdListener.onAdHide();
            }
        });
    }

    /**
     * Destroys the banner ad view and removes it from its parent. Clears the listener.
     */
    public void destroy() {
        // The listener is cleared at once on the caller's thread, so scheduled callbacks that run
        // later see null and are dropped.
        unityBannerAdListener = null;
        unityPlayerActivity.runOnUiThread(() -> {
            // The null check lets destroy() run safely even if create() never ran.
            if (bannerAdView != null) {
                bannerAdView.destroy();
                ViewParent parent = bannerAdView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(bannerAdView);
                }
            }
        });
    }

    /**
     * getter and setter
     */
    public void setBannerAdView(BannerAdView bannerAdView) {
        // This only replaces the reference. It attaches no event listener and sets no layout
        // params.
        this.bannerAdView = bannerAdView;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Sets up the listener for banner ad view.
     */
    private void setBannerAdEventListener() {
        bannerAdView.setBannerAdEventListener(new BannerAdView.BannerAdEventListener() {
            @Override
            public void onAdLoaded(BannerAdView bannerAdView) {
                // Each callback is forwarded through scheduleWorker. The null check runs inside
                // the task so events arriving after destroy() are ignored.
                zalneliaAdsRxSchedulers.scheduleWorker(() -> {
                    if (null != unityBannerAdListener) {
                        unityBannerAdListener.onAdLoaded();
                    }
                });
            }

            @Override
            public void onAdLeftApplication(BannerAdView bannerAdView) {
                zalneliaAdsRxSchedulers.scheduleWorker(() -> {
                    if (null != unityBannerAdListener) {
                        unityBannerAdListener.onAdLeftApplication();
                    }
                });
            }

            @Override
            public void onAdClosed(BannerAdView bannerAdView) {
                zalneliaAdsRxSchedulers.scheduleWorker(() -> {
                    if (null != unityBannerAdListener) {
                        unityBannerAdListener.onAdClosed();
                    }
                });
            }

            @Override
            public void onAdDisplayed(BannerAdView bannerAdView) {
                zalneliaAdsRxSchedulers.scheduleWorker(() -> {
                    if (null != unityBannerAdListener) {
                        unityBannerAdListener.onAdDisplayed();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(BannerAdView bannerAdView, ZalneliaAdsError zalneliaAdsError) {
                zalneliaAdsRxSchedulers.scheduleWorker(() -> {
                    if (null != unityBannerAdListener) {
                        unityBannerAdListener.onAdFailedToLoad(zalneliaAdsError);
                    }
                });
            }

            @Override
            public void onAdFailedToDisplay(BannerAdView bannerAdView, ZalneliaAdsError zalneliaAdsError) {
                zalneliaAdsRxSchedulers.scheduleWorker(() -> {
                    if (null != unityBannerAdListener) {
                        unityBannerAdListener.onAdFailedToDisplay(zalneliaAdsError);
                    }
                });
            }
        });
    }

    /**
     * Pixel insets for the four edges, each 0 unless a display cutout reports a value.
     */
    private static class Insets {
        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;
    }

    public UnityBannerAdListener getUnityBannerAdListener() {
        return unityBannerAdListener;
    }
}
