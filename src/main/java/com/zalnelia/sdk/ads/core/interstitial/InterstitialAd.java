/*
 * Loads a full-screen ad through a mediation waterfall and shows it on request. load() checks SDK
 * init, config, an Activity context and the ad unit id. It then gets or resets a
 * MediationAdapterSelector and asks its next adapter to load, passing this object as the callback.
 * Each onAdFailedToLoad destroys the failed ad and tries the next adapter until none is left, then
 * reports the last error. zalneliaAdState gates calls: LOADING blocks new loads, show() requires
 * LOADED, and DESTROYED stops loads, shows and late results.
 */
package com.zalnelia.sdk.ads.core.interstitial;

import android.app.Activity;
import android.content.Context;

import com.zalnelia.sdk.ads.config.models.ZalneliaSDKConfig;
import com.zalnelia.sdk.ads.core.ZalneliaAdState;
import com.zalnelia.sdk.ads.core.base.BaseAdListener;
import com.zalnelia.sdk.ads.internal.InternalZalneliaAds;
import com.zalnelia.sdk.ads.internal.SDKDependencyProvider;
import com.zalnelia.sdk.ads.mediation.MediationAdapter;
import com.zalnelia.sdk.ads.mediation.interstitial.MediationInterstitialAd;
import com.zalnelia.sdk.ads.mediation.interstitial.MediationInterstitialAdListener;
import com.zalnelia.sdk.ads.mediation.interstitial.MediationInterstitialAdRequestFactory;
import com.zalnelia.sdk.ads.mediation.selector.MediationAdapterSelector;
import com.zalnelia.sdk.ads.mediation.selector.MediationAdapterSelectorFactory;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;
import com.zalnelia.sdk.ads.utils.logging.LoggingUtilAds;

/**
 * A full-screen {@code InterstitialAd}. The ad is chosen by the mediation layer,
 * which tries the configured adapters one after the other.
 *
 * <p><b>Be sure to {@link #destroy()} your ad when you're done with it.</b>
 *
 * <p>Load the ad with an activity context:
 *
 * <p><pre>{@code
 * interstitialAd.load(context)
 * }</pre></p>
 *
 * <p>To show the interstitial ad the method {@code show()} should be called.
 *
 * <p><pre>{@code
 * interstitialAd.show()
 * }</pre></p>
 *
 * <p>The ad is only shown when it is in the {@link ZalneliaAdState#LOADED} state.
 */
public class InterstitialAd implements MediationInterstitialAdListener {

    /**
     * Used as the context of every ZalneliaAdsError built in this class.
     */
    public static final String ERROR_CONTEXT = "com.zalnelia.sdk.ads.core.interstitial.InterstitialAd";
    public String adUnitId;
    public InterstitialAdListener adListener;

    public InternalZalneliaAds internalZalneliaAds;
    /**
     * NONE at start. It becomes LOADING when an adapter is asked, LOADED in onAdLoaded, NONE again
     * after show() or when the waterfall runs out, and DESTROYED for good after destroy().
     */
    public ZalneliaAdState zalneliaAdState = ZalneliaAdState.NONE;
    public Context context;
    public MediationInterstitialAd mediationInterstitialAd;
    /**
     * Created on the first load that gets this far and kept afterwards. Later loads reset it
     * instead of creating a new one.
     */
    public MediationAdapterSelector mediationAdapterSelector;
    /**
     * The adapter most recently asked for an ad. Each waterfall step replaces it.
     */
    public MediationAdapter mediationAdapter;

    public ZalneliaSDKConfig zalneliaSDKConfig;
    public MediationAdapterSelectorFactory mediationAdapterSelectorFactory;
    public MediationInterstitialAdRequestFactory mediationInterstitialAdRequestFactory;
    public LoggingUtilAds loggingUtilAds;

    /**
     * Takes the config, factories and logger from SDKDependencyProvider through initialization().
     * The seven-argument constructor takes them from the caller instead.
     */
    public InterstitialAd(String adUnitId, InterstitialAdListener adListener) {
        this.initialization(adUnitId, adListener, InternalZalneliaAds.getInstance());
    }

    /**
     * Only adListener is checked. The other arguments are stored as given, and load() calls the
     * factories and logger without null checks.
     */
    public InterstitialAd(
            String adUnitId,
            InterstitialAdListener adListener,
            InternalZalneliaAds internalZalneliaAds,
            ZalneliaSDKConfig zalneliaSDKConfig,
            MediationAdapterSelectorFactory mediationAdapterSelectorFactory,
            MediationInterstitialAdRequestFactory mediationInterstitialAdRequestFactory,
            LoggingUtilAds loggingUtilAds) {

        if (null == adListener) {
            throw new IllegalArgumentException("Ad listener cannot be null");
        }

        this.adUnitId = adUnitId;
        this.adListener = adListener;

        this.internalZalneliaAds = internalZalneliaAds;

        this.zalneliaSDKConfig = zalneliaSDKConfig;
        this.mediationAdapterSelectorFactory = mediationAdapterSelectorFactory;
        this.mediationInterstitialAdRequestFactory = mediationInterstitialAdRequestFactory;
        this.loggingUtilAds = loggingUtilAds;
    }

    private void initialization(String adUnitId, InterstitialAdListener adListener, InternalZalneliaAds internalZalneliaAds) {
        if (null == adListener) {
            throw new IllegalArgumentException("Ad listener cannot be null");
        }

        this.adUnitId = adUnitId;
        this.adListener = adListener;

        this.internalZalneliaAds = internalZalneliaAds;

        // The config is null when no provider is registered. load() then reports NoSDKConfigFound
        // instead of throwing here.
        this.zalneliaSDKConfig = SDKDependencyProvider.getZalneliaSDKConfigProvider() == null ? null :
                SDKDependencyProvider.getZalneliaSDKConfigProvider().getZalneliaSDKConfig();
        this.mediationAdapterSelectorFactory = SDKDependencyProvider.getMediationAdapterSelectorFactory();
        this.mediationInterstitialAdRequestFactory = SDKDependencyProvider.getMediationInterstitialAdRequestFactory();
        this.loggingUtilAds = SDKDependencyProvider.getLoggingUtilAds();
    }

    private void sendAdLoadErrorCode(ZalneliaAdsError errorCode) {
        // If the listener is null, for example after destroy(), the error is dropped without
        // notice.
        BaseAdListener listener = this.adListener;
        if (null != listener) {
            listener.onAdFailedToLoad(errorCode);
        }
    }

    /**
     * To destroy the ad
     */
    public void destroy() {
        // DESTROYED is set first, so later load() and show() calls return at once and late adapter
        // results are destroyed, not kept.
        zalneliaAdState = ZalneliaAdState.DESTROYED;
        if (mediationInterstitialAd != null) {
            mediationInterstitialAd.destroy();
            mediationInterstitialAd = null;
        }

        // With the listener cleared, callbacks that still arrive reach no one, since each
        // forwarding method checks for null.
        this.adListener = null;
        this.context = null;
        this.mediationAdapter = null;
    }

    /**
     * Returns the ad listener.
     *
     * @return The ad listener.
     */
    public InterstitialAdListener getAdListener() {
        return adListener;
    }

    /**
     * Returns the id of the ad.
     *
     * @return The id of the ad.
     */
    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Returns the ad state of the interstitial ad.
     *
     * @return the ad state of the interstitial ad.
     */
    public ZalneliaAdState getZalneliaAdState() {
        return zalneliaAdState;
    }

    public Context getContext() {
        return context;
    }

    public MediationAdapter getMediationAdapter() {
        return mediationAdapter;
    }

    public MediationInterstitialAd getMediationInterstitialAd() {
        return this.mediationInterstitialAd;
    }

    /**
     * To load the interstitial ad.
     */
    public void load(Context context) {
        // If the ad view is already loading, ignore the subsequent request to load
        // If the ad view is already destroyed, ignore the subsequent request to load
        if (this.zalneliaAdState == ZalneliaAdState.LOADING || this.zalneliaAdState == ZalneliaAdState.DESTROYED) {
            return;
        }

        // Any state except LOADING or DESTROYED, LOADED included, is reset here. The old
        // mediationInterstitialAd is still held until onAdLoaded replaces it. If load fails before
        // that, show() reports NotLoaded even though an ad object exists.
        this.zalneliaAdState = ZalneliaAdState.NONE;

        // This branch and the ones for a non-Activity context and a missing id call adListener
        // directly, so a listener must be set when load() runs.
        if (!this.internalZalneliaAds.isInitialized()) {
            // SDK is not initialized
            this.adListener.onAdFailedToLoad(
                    new ZalneliaAdsError(
                            ErrorCodes.NotInitialized,
                            ErrorCodes.NotInitialized.getMessage(),
                            ERROR_CONTEXT
                    ));
            return;
        }

        // The init check comes first, so an uninitialized SDK reports NotInitialized even when the
        // config is also missing.
        if (null == this.zalneliaSDKConfig) {
            // can't find the SDKConfig file
            this.sendAdLoadErrorCode(
                    new ZalneliaAdsError(
                            ErrorCodes.NoSDKConfigFound,
                            ErrorCodes.NoSDKConfigFound.getMessage(),
                            ERROR_CONTEXT
                    ));
            return;
        }

        // instanceof is false for null, so a null context also fails here with NonActivityContext.
        if (!(context instanceof Activity)) {
            // requires an activity context
            this.adListener.onAdFailedToLoad(
                    new ZalneliaAdsError(
                            ErrorCodes.NonActivityContext,
                            ErrorCodes.NonActivityContext.getMessage(),
                            ERROR_CONTEXT
                    ));
            return;
        }

        // hold on the context as it is required for rendering purposes
        this.context = context;

        // The context was already stored above, so it stays set even when this check fails.
        if (null == this.adUnitId || this.adUnitId.isEmpty()) {
            // no ad unit id was provided
            this.adListener.onAdFailedToLoad(
                    new ZalneliaAdsError(
                            ErrorCodes.NullPlacementId,
                            ErrorCodes.NullPlacementId.getMessage(),
                            ERROR_CONTEXT
                    ));
            return;
        }

        if (null == this.mediationAdapterSelector) {
            // provide the placement id and it will provide a group of adapters based on
            // the ad unit id
            this.mediationAdapterSelector = this.mediationAdapterSelectorFactory.createWithAdUnitId(this.adUnitId, this.zalneliaSDKConfig);
        } else {
            // Reusing the selector and calling reset() means each load() starts a fresh pass over
            // its adapters.
            this.mediationAdapterSelector.reset();
        }

        // null means the selector has no adapter left to try, which leads to NoAdapterFound below.
        this.mediationAdapter = this.mediationAdapterSelector.getNextMediationAdapter();
        if (null != this.mediationAdapter) {
            this.loggingUtilAds.info("Requesting interstitial ad from : " + mediationAdapter.toString());
            // LOADING is set before the adapter call. If the adapter calls onAdLoaded
            // synchronously, its LOADED state is then not overwritten afterwards.
            this.zalneliaAdState = ZalneliaAdState.LOADING;
            // The request combines the selector's current ad source with the SDK test-mode flag.
            // Passing this object routes the result to onAdLoaded or onAdFailedToLoad.
            this.mediationAdapter.loadInterstitialAd(
                    context,
                    this.mediationInterstitialAdRequestFactory.createRequest(
                            this.mediationAdapterSelector.getCurrentAdSource(),
                            this.internalZalneliaAds.getSettings().isTestModeEnabled()),
                    this);
        } else {
            // no adapters where found
            this.sendAdLoadErrorCode(
                    new ZalneliaAdsError(
                            ErrorCodes.NoAdapterFound,
                            ErrorCodes.NoAdapterFound.getMessage(),
                            ERROR_CONTEXT
                    ));
        }
    }

    @Override
    public void onAdClosed() {
        // The listener is told first. Then the shown ad is destroyed. The state stays at NONE, as
        // show() already set it.
        if (null != this.adListener) {
            this.adListener.onAdClosed();
        }

        if (this.mediationInterstitialAd != null) {
            this.mediationInterstitialAd.destroy();
            this.mediationInterstitialAd = null;
        }
    }

    @Override
    public void onAdDisplayed() {
        if (null != this.adListener) {
            this.adListener.onAdDisplayed();
        }
    }

    @Override
    public void onAdFailedToDisplay(ZalneliaAdsError errorMessage) {
        // The failed ad is destroyed before the listener is told, so the listener cannot call
        // show() on it again. The state is left unchanged.
        if (null != this.mediationInterstitialAd) {
            this.mediationInterstitialAd.destroy();
            this.mediationInterstitialAd = null;
        }

        if (null != this.adListener) {
            this.adListener.onAdFailedToDisplay(errorMessage);
        }
    }

    @Override
    public void onAdFailedToLoad(ZalneliaAdsError errorMessage, final MediationInterstitialAd mediationInterstitialAd) {
        // The failed ad object from the adapter is destroyed in every case, even after destroy().
        // The DESTROYED check then stops the waterfall. The argument must not be null.
        loggingUtilAds.error("interstitial ad error: " + errorMessage.getMessage());
        mediationInterstitialAd.destroy();

        if (this.zalneliaAdState == ZalneliaAdState.DESTROYED) {
            return;
        }

        // The selector is set, because this callback only follows a request made by load(). Each
        // failure moves one step down the waterfall.
        this.mediationAdapter = this.mediationAdapterSelector.getNextMediationAdapter();
        if (null != this.mediationAdapter) {
            this.loggingUtilAds.info("Requesting interstitial ad from: " + this.mediationAdapter.toString());
            this.zalneliaAdState = ZalneliaAdState.LOADING;
            this.mediationAdapter.loadInterstitialAd(
                    this.context,
                    this.mediationInterstitialAdRequestFactory.createRequest(
                            this.mediationAdapterSelector.getCurrentAdSource(),
                            this.internalZalneliaAds.getSettings().isTestModeEnabled()
                    ), this);
        } else {
            // we have reached the end of the mediation loop and no ad was found
            this.loggingUtilAds.info("End of interstitial mediation loop");
            // NONE lets load() start a new round. The listener gets the error from the last
            // adapter, not from the earlier ones.
            this.zalneliaAdState = ZalneliaAdState.NONE;
            this.sendAdLoadErrorCode(errorMessage);
        }
    }

    @Override
    public void onAdLeftApplication() {
        if (null != this.adListener) {
            this.adListener.onAdLeftApplication();
        }
    }

    @Override
    public void onAdLoaded(final MediationInterstitialAd mediationInterstitialAd) {
        // A result arriving after destroy() is freed at once and never reaches a listener.
        if (this.zalneliaAdState == ZalneliaAdState.DESTROYED) {
            mediationInterstitialAd.destroy();
            return;
        }

        // An ad that was loaded but never shown is destroyed before the new one takes its place,
        // so only one is held at a time.
        if (null != this.mediationInterstitialAd) {
            this.mediationInterstitialAd.destroy();
        }

        this.mediationInterstitialAd = mediationInterstitialAd;
        // Set before the listener runs, so it may show() or destroy() the ad from onAdLoaded.
        this.zalneliaAdState = ZalneliaAdState.LOADED;

        if (null != this.adListener) {
            this.adListener.onAdLoaded();
        }
    }

    /**
     * Set the ad listener. This listener is notified when an interstitial ad is loaded,
     * fails to load, or is displayed.
     */
    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * It sets the state directly and skips every load check. show() then passes its state check
     * even if no mediationInterstitialAd is held.
     */
    public void setAdStateToLoaded() {
        this.zalneliaAdState = ZalneliaAdState.LOADED;
    }

    public void setAdStateToLoading() {
        this.zalneliaAdState = ZalneliaAdState.LOADING;
    }

    /**
     * Set the ad unit ID for the interstitial ad.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setZalneliaSDKConfig(ZalneliaSDKConfig zalneliaSDKConfig) {
        this.zalneliaSDKConfig = zalneliaSDKConfig;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Any ad already held is replaced without being destroyed.
     */
    public void setMediationInterstitialAd(MediationInterstitialAd mediationInterstitialAd) {
        this.mediationInterstitialAd = mediationInterstitialAd;
    }

    /**
     * To show the interstitial ad.
     */
    public void show() {
        // After destroy() this returns without calling anything. The listener has been cleared by
        // then anyway.
        if (this.zalneliaAdState == ZalneliaAdState.DESTROYED) {
            return;
        }

        if (!this.internalZalneliaAds.isInitialized()) {
            // SDK is not initialized
            this.adListener.onAdFailedToDisplay(
                    new ZalneliaAdsError(
                            ErrorCodes.NotInitialized,
                            ErrorCodes.NotInitialized.getMessage(),
                            ERROR_CONTEXT
                    )
            );
            return;
        }

        // The checks run in a fixed order: initialization, then LOADED state, then context. The
        // first one that fails sets the error code the listener receives.
        if (zalneliaAdState != ZalneliaAdState.LOADED) {
            this.adListener.onAdFailedToDisplay(
                    new ZalneliaAdsError(
                            ErrorCodes.NotLoaded,
                            ErrorCodes.NotLoaded.getMessage(),
                            ERROR_CONTEXT
                    )
            );
            return;
        }

        if (this.context == null) {
            this.adListener.onAdFailedToDisplay(
                    new ZalneliaAdsError(
                            ErrorCodes.NullContext,
                            ErrorCodes.NullContext.getMessage(),
                            ERROR_CONTEXT
                    )
            );
            return;
        }

        // If the state is LOADED but no ad object is held, nothing is shown, yet the state is
        // still reset below.
        if (this.mediationInterstitialAd != null) {
            this.mediationInterstitialAd.show(this.context);
        }

        // The state is reset whether or not anything was shown, so a second show() reports
        // NotLoaded. The ad object is kept until onAdClosed or onAdFailedToDisplay destroys it.
        this.zalneliaAdState = ZalneliaAdState.NONE;
    }
}
