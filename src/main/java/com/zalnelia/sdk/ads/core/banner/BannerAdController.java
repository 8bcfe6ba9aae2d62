/*
 * Runs one banner slot. loadAd checks that the SDK is initialised and a config is at hand, then
 * fetchAd asks the MediationAdapterSelector for an adapter and starts a load with this controller
 * as listener. A failed load moves on to the selector's next adapter, and the error reaches the
 * BannerAdEventListener only when none is left; a successful load replaces the shown ad view. The
 * refresh scheduler reruns refreshRunnable while the view is visible. isLoading keeps one load
 * chain at a time, and wasDestroyed makes later callbacks discard their ads.
 */
package com.zalnelia.sdk.ads.core.banner;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalnelia.sdk.ads.config.models.ZalneliaSDKConfig;
import com.zalnelia.sdk.ads.core.banner.parser.BannerAdViewAttributeParser;
import com.zalnelia.sdk.ads.core.banner.scheduler.BannerAdRefreshScheduler;
import com.zalnelia.sdk.ads.internal.InternalZalneliaAds;
import com.zalnelia.sdk.ads.internal.SDKDependencyProvider;
import com.zalnelia.sdk.ads.mediation.MediationAdapter;
import com.zalnelia.sdk.ads.mediation.adapter.ZalneliaMediationBannerAd;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAd;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAdListener;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAdRequestFactory;
import com.zalnelia.sdk.ads.mediation.selector.MediationAdapterSelector;
import com.zalnelia.sdk.ads.mediation.selector.MediationAdapterSelectorFactory;
import com.zalnelia.sdk.ads.privacypolicy.PrivacyPolicyViewCreator;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;
import com.zalnelia.sdk.ads.utils.logging.LoggingUtilAds;

public class BannerAdController implements MediationBannerAdListener {

    public LoggingUtilAds loggingUtilAds;
    public InternalZalneliaAds internalZalneliaAds;
    /**
     * Set true just before an adapter is asked to load and cleared only when an ad loads or the
     * mediation loop ends, so fetchAd drops refresh ticks that fall in between.
     */
    public boolean isLoading = false;
    public BannerAdSize adSize = BannerAdSize.SMART_BANNER;
    public String adUnitId;
    /**
     * Once set by destroy it stays true; fetchAd then reports ViewDestroyed and both load
     * callbacks stop early.
     */
    public boolean wasDestroyed = false;
    /**
     * The ad currently on screen; it is destroyed when a newer ad replaces it or when the
     * controller is destroyed.
     */
    public MediationBannerAd mediationBannerAd;
    public BannerAdView bannerAdView;
    /**
     * May be null when the controller is built from XML before the SDK config has loaded; loadAd
     * then fetches it from the provider.
     */
    public ZalneliaSDKConfig zalneliaSDKConfig;
    public BannerAdView.BannerAdEventListener bannerAdEventListener;
    public BannerAdRefreshScheduler bannerAdRefreshScheduler;
    public MediationAdapterSelectorFactory mediationAdapterSelectorFactory;
    public MediationBannerAdRequestFactory mediationBannerAdRequestFactory;
    /**
     * Built per ad unit id and reused across the adapters of one mediation loop; loadAd and
     * setAdUnitId rebuild it when the config or id changes.
     */
    public MediationAdapterSelector mediationAdapterSelector;
    public PrivacyPolicyViewCreator privacyPolicyViewCreator;
    /**
     * Resetting first makes each refresh restart the mediation loop from the selector's first
     * adapter. While a load is in flight fetchAd ignores the tick, so the selector is left alone.
     */
    public Runnable refreshRunnable = () -> {
        if (mediationAdapterSelector != null && !isLoading) {
            mediationAdapterSelector.reset();
        }
        fetchAd();
    };

    /**
     * Takes every collaborator from the caller, whereas the XML constructor pulls them from
     * SDKDependencyProvider.
     */
    public BannerAdController(String adUnitId, BannerAdView bannerAdView,
            InternalZalneliaAds internalZalneliaAds,
            BannerAdRefreshScheduler bannerAdRefreshScheduler,
            ZalneliaSDKConfig zalneliaSDKConfig,
            MediationAdapterSelectorFactory mediationAdapterSelectorFactory,
            MediationBannerAdRequestFactory mediationBannerAdRequestFactory,
            LoggingUtilAds loggingUtilAds, PrivacyPolicyViewCreator privacyPolicyViewCreator) {
        this.adUnitId = adUnitId;
        this.bannerAdView = bannerAdView;
        this.internalZalneliaAds = internalZalneliaAds;
        this.bannerAdRefreshScheduler = bannerAdRefreshScheduler;
        this.zalneliaSDKConfig = zalneliaSDKConfig;
        this.mediationAdapterSelectorFactory = mediationAdapterSelectorFactory;
        this.mediationBannerAdRequestFactory = mediationBannerAdRequestFactory;
        this.loggingUtilAds = loggingUtilAds;
        this.privacyPolicyViewCreator = privacyPolicyViewCreator;
    }

    /**
     * Used for a view inflated from layout attributes; a null AttributeSet leaves the ad unit id
     * null and the size at SMART_BANNER until they are set later.
     */
    public BannerAdController(BannerAdView bannerAdView, AttributeSet attributeSet) {
        if (attributeSet != null) {
            BannerAdViewAttributeParser attributeParser = new BannerAdViewAttributeParser(
                    attributeSet);
            // zalneliaSDKConfig is still null here, so this only stores the id and builds no
            // selector.
            setAdUnitId(attributeParser.getPlacementId());
            adSize = attributeParser.getBannerAdSize();
        }
        this.bannerAdView = bannerAdView;
        initializeBannerAdController();
    }

    private void initializeBannerAdController() {
        internalZalneliaAds = InternalZalneliaAds.getInstance();
        // refreshRunnable is a field initializer, so it already exists when the scheduler is built
        // here.
        bannerAdRefreshScheduler = new BannerAdRefreshScheduler(
                SDKDependencyProvider.getZalneliaAdsRxSchedulers(), refreshRunnable);
        // Reads whatever the provider holds now, which is null if the config has not finished
        // loading; loadAd checks again.
        zalneliaSDKConfig = SDKDependencyProvider.getZalneliaSDKConfigProvider()
                .getZalneliaSDKConfig();
        mediationAdapterSelectorFactory = SDKDependencyProvider.getMediationAdapterSelectorFactory();
        mediationBannerAdRequestFactory = SDKDependencyProvider.getMediationBannerAdRequestFactory();
        loggingUtilAds = SDKDependencyProvider.getLoggingUtilAds();
        privacyPolicyViewCreator = SDKDependencyProvider.getPrivacyPolicyViewCreator();
    }

    private void fetchAd() {
        // An in-flight load chain is left alone and no error is reported, which is how refresh
        // ticks during a load are ignored.
        if (isLoading) {
            return;
        }

        if (wasDestroyed) {
            sendAdLoadErrorCode(
                    new ZalneliaAdsError(ErrorCodes.ViewDestroyed, ErrorCodes.ViewDestroyed.getMessage(),
                            "com.zalnelia.sdk.ads.ZalneliaAds"));
            return;
        }

        if (adUnitId == null || adUnitId.isEmpty()) {
            sendAdLoadErrorCode(
                    new ZalneliaAdsError(ErrorCodes.NullPlacementId, ErrorCodes.NullPlacementId.getMessage(),
                            "com.zalnelia.sdk.ads.ZalneliaAds"));
            return;
        }

        // Covers cases where no selector was built yet, such as the XML path, where the id is
        // stored before the config is read and loadAd then finds a config already present.
        if (mediationAdapterSelector == null) {
            mediationAdapterSelector =
                    mediationAdapterSelectorFactory.createWithAdUnitId(adUnitId, zalneliaSDKConfig);
        }

        final MediationAdapter mediationAdapter;

        // The selector is advanced here, before getCurrentNetworkId is read for the request below.
        mediationAdapter = mediationAdapterSelector.getNextMediationAdapter();
        if (mediationAdapter == null) {
            sendAdLoadErrorCode(
                    new ZalneliaAdsError(ErrorCodes.NoAdapterFound, ErrorCodes.NoAdapterFound.getMessage(),
                            "com.zalnelia.sdk.ads.ZalneliaAds"));
            return;
        }

        loggingUtilAds.info("Requesting banner Ad from: " + mediationAdapter.toString());
        // Raised before loadBannerAd so that any callback arriving during or after the call finds
        // the flag already set and can clear it.
        isLoading = true;
        mediationAdapter.loadBannerAd(bannerAdView.getContext(), mediationBannerAdRequestFactory
                        .createRequest(mediationAdapterSelector.getCurrentNetworkId(),
                                adSize, adUnitId,
                                internalZalneliaAds.getSettings().isTestModeEnabled(),
                                zalneliaSDKConfig),
                this);
    }

    /**
     * Drops the error silently when no listener is attached, including after destroy.
     */
    private void sendAdLoadErrorCode(ZalneliaAdsError errorCode) {
        if (bannerAdEventListener != null) {
            bannerAdEventListener.onAdFailedToLoad(bannerAdView, errorCode);
        }
    }

    /**
     * Decides from bannerAdView.getVisibility(); after destroy the view is null, so this only
     * stops the scheduler.
     */
    public void adViewVisibilityChange(int visibility) {
        if (bannerAdView != null && bannerAdView.getVisibility() == View.VISIBLE) {
            bannerAdRefreshScheduler.start();
        } else {
            bannerAdRefreshScheduler.stop();
        }
    }

    public void destroy() {
        // Flagged first, so any callback still in flight sees the controller as destroyed and
        // destroys its own ad.
        wasDestroyed = true;
        bannerAdRefreshScheduler.stop();
        if (mediationBannerAd != null) {
            this.mediationBannerAd.destroy();
            this.mediationBannerAd = null;
        }
        // Once these are cleared, no further events reach the app and this controller no longer
        // holds the view.
        bannerAdEventListener = null;
        bannerAdView = null;
    }

    public BannerAdSize getAdSize() {
        return adSize;
    }

    public MediationAdapterSelector getMediationAdapterSelector() {
        return mediationAdapterSelector;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void loadAd() {
        if (!internalZalneliaAds.isInitialized()) {
            sendAdLoadErrorCode(
                    new ZalneliaAdsError(ErrorCodes.NotInitialized, ErrorCodes.NotInitialized.getMessage(),
                            "com.zalnelia.sdk.ads.ZalneliaAds"));
            return;
        }

        // A controller built before the config loaded picks it up here and rebuilds its selector
        // against it.
        if (zalneliaSDKConfig == null) {
            if (SDKDependencyProvider.getZalneliaSDKConfigProvider().getZalneliaSDKConfig() == null) {
                sendAdLoadErrorCode(new ZalneliaAdsError(ErrorCodes.NoSDKConfigFound,
                        ErrorCodes.NoSDKConfigFound.getMessage(), "com.zalnelia.sdk.ads.ZalneliaAds"));
                return;
            }

            zalneliaSDKConfig =
                    SDKDependencyProvider.getZalneliaSDKConfigProvider().getZalneliaSDKConfig();

            mediationAdapterSelector =
                    mediationAdapterSelectorFactory.createWithAdUnitId(adUnitId, zalneliaSDKConfig);
        }

        // fetchAd runs before the refresh rate is set, so the first load does not wait for the
        // scheduler. The scheduler starts here only if the view is shown; otherwise a visibility
        // change or resume starts it.
        fetchAd();
        bannerAdRefreshScheduler.setRefreshRate(zalneliaSDKConfig.getBannerRefreshRate());
        if (bannerAdView != null && bannerAdView.isShown()) {
            bannerAdRefreshScheduler.start();
        }
    }

    @Override
    public void onAdClosed() {
        if (bannerAdEventListener != null) {
            bannerAdEventListener.onAdClosed(bannerAdView);
        }
    }

    @Override
    public void onAdDisplayed() {
        if (bannerAdEventListener != null) {
            bannerAdEventListener.onAdDisplayed(bannerAdView);
        }
    }

    @Override
    public void onAdFailedToDisplay(ZalneliaAdsError errorCode) {
        if (bannerAdEventListener != null) {
            bannerAdEventListener.onAdFailedToDisplay(bannerAdView, errorCode);
        }
    }

    @Override
    public void onAdFailedToLoad(ZalneliaAdsError errorCode, MediationBannerAd mediationBannerAd) {
        loggingUtilAds.error("Banner ad error: " + errorCode.getMessage());
        // The failed ad is destroyed before the destroyed check, so it is released even when the
        // controller is gone.
        mediationBannerAd.destroy();
        if (wasDestroyed) {
            return;
        }

        final MediationAdapter mediationAdapter;

        // Continues the mediation loop. With adapters A then B, A's failure requests B; B's
        // failure finds no next adapter, so B's error is the one reported. isLoading stays true
        // across the whole loop.
        mediationAdapter = mediationAdapterSelector.getNextMediationAdapter();
        if (mediationAdapter != null) {
            loggingUtilAds.info("Requesting banner Ad from: " + mediationAdapter.toString());
            mediationAdapter.loadBannerAd(bannerAdView.getContext(), mediationBannerAdRequestFactory
                            .createRequest(mediationAdapterSelector.getCurrentNetworkId(), adSize, adUnitId,
                                    internalZalneliaAds.getSettings().isTestModeEnabled(),
                                    zalneliaSDKConfig),
                    this);
        } else {
            loggingUtilAds.info("End of banner ad mediation loop");
            isLoading = false;
            sendAdLoadErrorCode(errorCode);
        }
    }

    @Override
    public void onAdLeftApplication() {
        if (bannerAdEventListener != null) {
            bannerAdEventListener.onAdLeftApplication(bannerAdView);
        }
    }

    @Override
    public void onAdLoaded(MediationBannerAd mediationBannerAd) {
        // A load that completes after destroy is released and never shown.
        if (wasDestroyed) {
            mediationBannerAd.destroy();
            return;
        }

        // The previous ad is destroyed before it is replaced, so the controller holds at most one
        // ad.
        if (this.mediationBannerAd != null) {
            this.mediationBannerAd.destroy();
        }

        this.mediationBannerAd = mediationBannerAd;
        final RelativeLayout.LayoutParams layoutParams;
        final boolean isZalneliaAd = mediationBannerAd instanceof ZalneliaMediationBannerAd;
        // Zalnelia ads get the exact pixel size of adSize, while other networks' views wrap their
        // content. Both are centred.
        layoutParams = isZalneliaAd ? new RelativeLayout.LayoutParams(adSize.getWidthInPixels(),
                adSize.getHeightInPixels()) : new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        if (isZalneliaAd) {
            // Only Zalnelia ads are wrapped with the privacy-policy view.
            bannerAdView.addAdView(
                    privacyPolicyViewCreator.createPolicyViewForBanner(bannerAdView.getContext(),
                            mediationBannerAd.getView()), layoutParams);
        } else {
            bannerAdView.addAdView(this.mediationBannerAd.getView(), layoutParams);
        }
        if (bannerAdEventListener != null) {
            bannerAdEventListener.onAdLoaded(this.bannerAdView);
        }
        // Cleared last, after the view is added and the listener told, ending this load chain.
        isLoading = false;
    }

    /**
     * Only the scheduler stops; a load already in flight is not cancelled here.
     */
    public void pause() {
        bannerAdRefreshScheduler.stop();
    }

    public void resume() {
        bannerAdRefreshScheduler.start();
    }

    /**
     * The selector is rebuilt only when a config is present and the id is non-empty. Otherwise
     * fetchAd builds it later, and an empty id makes fetchAd report NullPlacementId.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        if (this.zalneliaSDKConfig != null && adUnitId != null && !adUnitId.isEmpty()) {
            mediationAdapterSelector =
                    mediationAdapterSelectorFactory.createWithAdUnitId(adUnitId, zalneliaSDKConfig);
        }
    }

    public void setBannerAdEventListener(BannerAdView.BannerAdEventListener bannerAdEventListener) {
        this.bannerAdEventListener = bannerAdEventListener;
    }

    public void setBannerAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setMediationBannerAd(MediationBannerAd mediationBannerAd) {
        this.mediationBannerAd = mediationBannerAd;
    }

    public void setWasDestroyed(boolean wasDestroyed) {
        this.wasDestroyed = wasDestroyed;
    }
}
