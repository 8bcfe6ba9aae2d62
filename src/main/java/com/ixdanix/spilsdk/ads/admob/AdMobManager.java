/*
 * Manages AdMob banner, interstitial and rewarded video ads for the app through one lazily created
 * instance. Start methods create each ad object and its listener, then call the matching request
 * method. Each request posts to a private HandlerThread that reads the stored GDPR status, pushes
 * consent to the mediation networks, builds an AdRequest with an "npa" extra and the
 * child-directed tag, and then loads on the UI thread. Listeners set the enabled flags and report
 * availability, clicks and finishes to the host SDK's ad callbacks. Show methods launch
 * AdMobAdActivity only when an ad is loaded, and banner requests need initialise and
 * startAdMobBanner to have run first.
 */
package com.ixdanix.spilsdk.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.facebook.ads.AdSettings;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.IronSource;
import com.ixdanix.spilsdk.ads.AdEvents;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.mediation.VungleConsent;
import com.vungle.warren.Vungle;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.models.ads.admob.AdMobMediationNetworks;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is shared through getInstance. Its fields are touched from the UI thread, from the
 * worker handler thread and from ad SDK listener callbacks, so a runnable may find a field changed
 * since it was posted.
 */
public class AdMobManager {

    /**
     * These three keys name the ad type in every availability and finish callback, and two of them
     * travel to AdMobAdActivity as the "adType" intent extra.
     */
    public static final String REWARD_VIDEO = "rewardVideo";
    public static final String BANNER = "banner";
    public static final String INTERSTITIAL = "interstitial";
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built instance.
     * resetAdMobManager sets it back to null.
     */
    private static volatile AdMobManager mInstance;
    private static final Object lock = new Object();
    /**
     * Each flag turns true in its type's load callback and false on load failure or on a show
     * attempt with nothing loaded. isBannerEnabled also decides whether requestAdMobBanner reports
     * availability at once instead of loading.
     */
    public boolean isBannerEnabled;
    public boolean isInterstitialEnabled;
    public boolean isVideoEnabled;
    /**
     * Set on the calling thread as soon as initialization is posted, not when the SDK call
     * finishes on the worker thread.
     */
    public boolean initialised;
    /**
     * Only read and written through its accessors in this class.
     */
    private String rewardVideoRequestId;
    /**
     * Filled by onRewarded, or with fixed values at close for one adapter. The close handler
     * treats a non-null value as a reward earned, and setVideoReward can replace or clear it.
     */
    private JSONObject videoReward;
    private String videoRewardType;
    private String videoLocation;
    /**
     * Passed to the interstitial click and close events, and set to 0 after a close, after a load
     * failure and after a show attempt with nothing loaded.
     */
    private int conditionId;
    /**
     * Generated with View.generateViewId each time a banner view is created. hideAdMobBanner and
     * showAdMobBanner look the view up by this id.
     */
    private int bannerAdViewId;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * The map given to startAdMobInterstitial is stored by reference, and each interstitial
     * request then writes its "npa" entry into that same map.
     */
    private Map<String, String> adMobInterstitialCustomTargeting;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Same rule as the interstitial map: stored on first start and given an "npa" entry by each
     * reward video request.
     */
    private Map<String, String> adMobRewardVideoCustomTargeting;
    /**
     * Starts null and is created as an empty map on the first banner load, then gets the "npa"
     * entry.
     */
    private Map<String, String> adMobBannerCustomTargeting;
    /**
     * Set once, when startAdMobRewardVideo first creates the rewarded video object. Every later
     * loadAd uses it.
     */
    private String rewardVideoUnitId;
    /**
     * The worker thread on which request building and consent setup run, away from the main
     * thread. Because it works through one queue, posted requests run one at a time in order.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Saved by startAdMobBanner so that requestAdMobBanner can build a replacement view with the
     * same unit id when the size changes.
     */
    private String bannerAdUnitId;
    /**
     * Used only for the delayed finish report in the reward callback.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Every instance starts its own thread. resetAdMobManager quits it, so a dropped instance does
     * not keep a live looper.
     */
    public AdMobManager(){
        handlerThread = new HandlerThread("AdMobHandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * A missing key reads as -1 and falls to the default branch like any other value, so a user
     * with no stored status gets non-personalised requests.
     */
    private boolean checkPersonalisedAdsPermission(Context context) {
        // Stored GDPR status values 2 and 3 allow personalised ads
        switch (PelradexSDK.getInstance(context).getStorageUtil().getInt("gdprStatus", -1)) {
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    /**
     * Pushes one consent flag to every mediation network before each ad request. Here
     * personalisedAds is true when personalised ads are allowed, the opposite of the AdMob "npa"
     * extra set by the callers. Each call overwrites the previous state, so a changed gdprStatus
     * takes effect on the next request.
     */
    private void configureMediationConsent(Context context, boolean personalisedAds) {
        // Catching NoClassDefFoundError lets a missing network adapter end consent setup with a
        // log line instead of crashing the worker thread. Any network calls after the failing one
        // are skipped for that request.
        try {
            // The consent flag is set on this metadata object and applied by commit.
            MetaData privacySettings = new MetaData(context);
            privacySettings.set("gdpr.consent", personalisedAds);
            privacySettings.commit();
            // Same mapping as the "npa" extra but inverted: true gives "1" here, while the callers
            // put "0" into npa.
            String consentFlag = (personalisedAds) ? "1" : "0";

            // The consent string and GDPR-required flag are set on the options object the adapter
            // returns, and the ad request reads them from there.
            AdColonyAppOptions adColonyAppOptions = AdColonyMediationAdapter.getAppOptions();
            adColonyAppOptions.setGDPRConsentString(consentFlag);

            // Under COPPA, user metadata with a fixed age is attached. Without COPPA, no metadata
            // is set in this method.
            if (PelradexSDK.getInstance(context).isCoppaEnabled()) {
                AdColonyUserMetadata adColonyUserMetadata = new AdColonyUserMetadata();
                int age = 12;
                adColonyUserMetadata.setUserAge(age);
                adColonyAppOptions.setUserMetadata(adColonyUserMetadata);
            }
            // GDPR is marked as required whatever the user's status; only the consent string
            // changes between calls.
            adColonyAppOptions.setGDPRRequired(true);


            // true maps to OPTED_IN and false to OPTED_OUT, sent with the fixed message version
            // below.
            Vungle.Consent consentStatus = (personalisedAds) ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT;
            String consentMessageVersion = "1.0.0";
            VungleConsent.updateConsentStatus(consentStatus, consentMessageVersion);


            AppLovinPrivacySettings.setHasUserConsent(personalisedAds, context);  //personalisedAds is a boolean
            // The COPPA calls in this method only ever pass true, so each runs only when COPPA
            // mode is on.
            if (PelradexSDK.getInstance(context).isCoppaEnabled()) {
                AppLovinPrivacySettings.setIsAgeRestrictedUser(true, context);
            }

            if (PelradexSDK.getInstance(context).isCoppaEnabled()) {
                AdSettings.setIsChildDirected(true);
            }

            // The JSON holds two keys. "gdpr" is always "1", and "gdpr_consent_available" carries
            // the boolean flag.
            JSONObject consentObject = new JSONObject();
            try {
                //gdpr_consent_available - Is GDPR consent available for the user
                consentObject.put("gdpr_consent_available", personalisedAds); // personalisedAds is a boolean

                //gdpr - Should GDPR be applied to the request
                consentObject.put("gdpr", "1");
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            // Sent even if a put above failed; in that case the object holds only the keys added
            // before the failure.
            InMobiConsent.updateGDPRConsent(consentObject);

            if (PelradexSDK.getInstance(context).isCoppaEnabled()) {
                InMobiSdk.setAgeGroup(InMobiSdk.AgeGroup.BELOW_18);
            }

            // Tapjoy receives consent as the string "1" or "0" rather than a boolean.
            String TAPJOY_NO_CONSENT_VALUE = "0";
            String TAPJOY_CONSENT_VALUE = "1";

            Tapjoy.setUserConsent((personalisedAds) ? TAPJOY_CONSENT_VALUE : TAPJOY_NO_CONSENT_VALUE);

            IronSource.setConsent(personalisedAds);
        } catch (NoClassDefFoundError error){
            error.printStackTrace();
            LoggingUtil.e("Spil AdMob Module not included! If you want to use AdMob please include the spilsdk-admob dependency");
        }
    }

    /*
    Try to get the instance of this class if an instance already exists it returns the existing instance.
    If it doesn't exists then a new instance will be created.
     */
    public static AdMobManager getInstance() {
        // The first check skips the lock once the instance exists. The second, inside the lock,
        // stops two threads that both saw null from each building an instance, which would also
        // start two handler threads.
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new AdMobManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Masks the size bits of screenLayout and compares them to SIZE_LARGE. Large (3) and xlarge
     * (4) count as tablet; small (1), normal (2) and undefined (0) do not.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
        & Configuration.SCREENLAYOUT_SIZE_MASK)
        >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /*
    Get the interstitial custom targeting
    @return type Map<String, String>
     */
    public Map<String, String> getAdMobInterstitialCustomTargeting() {
        // The returned map includes the "npa" entry added by the last interstitial request.
        return adMobInterstitialCustomTargeting;
    }

    /*
    Get the conditionId object
    @return type int
     */
    public int getConditionId() {
        return conditionId;
    }

    /*
    Get the handlerThread object
    @return type HandlerThread
     */
    public HandlerThread getHandlerThread() {
        // Exposed so other code can reach the same looper that runs the request tasks.
        return handlerThread;
    }

    /*
    Get the interstitial object
    @return type InterstitialAd
     */
    InterstitialAd getInterstitialAd() {
        // Null until startAdMobInterstitial has run.
        LoggingUtil.v("Called AdMobManager.getInterstitialAd()");
        return interstitialAd;
    }

    public String getRewardVideoRequestId() {
        return rewardVideoRequestId;
    }

    /*
        Get the rewardedVideoAd object
        @return type RewardedVideoAd
         */
    public RewardedVideoAd getRewardedVideoAd() {
        LoggingUtil.v("Called AdMobManager.getRewardedVideoAd()");
        // Null until startAdMobRewardVideo has run.
        return rewardedVideoAd;
    }

    public String getVideoLocation() {
        return videoLocation;
    }

    /*
    Get video reward
    @return JSONObject with the reward parameters
     */
    public JSONObject getVideoReward() {
        return videoReward;
    }

    /*
    This returns the video reward type!
    @return String with the type of the reward
     */
    public String getVideoRewardType() {
        return videoRewardType;
    }

    /*
     Hide banner
     */
    public void hideAdMobBanner(Context context) {
        // With no banner view the method does nothing, and no callback is sent.
        if (bannerAd != null) {
            try {
                // A context that is not an Activity throws ClassCastException here, which goes to
                // the outer catch and reports the banner unavailable. A null context passes the
                // cast, fails in runOnUiThread, and only reaches the inner catch's stack trace.
                final Activity activity = (Activity) context;
                try {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Both the view found by id and the field are hidden. The field is
                            // checked again because the runnable runs later, after a rebuild may
                            // have replaced or cleared it.
                            if (activity.findViewById(bannerAdViewId) != null) {
                                activity.findViewById(bannerAdViewId).setVisibility(View.GONE);
                            }
                            if (bannerAd != null) {
                                bannerAd.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (NullPointerException | ClassCastException e) {
                    e.printStackTrace();
                }
            } catch (NullPointerException | ClassCastException ee) {
                try {
                    PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable(BANNER);
                    LoggingUtil.e("Failed to hide AdMob Banner. Context doesn't belong to an activity.");
                } catch (NullPointerException | ClassCastException eee) {
                    eee.printStackTrace();
                }
            }
        }
    }

    /**
     * Only the first call with a non-null appId and context posts the SDK initialization. Calls
     * with a null argument also take the else branch and leave initialised false.
     */
    public void initialise(final Context context, final String appId) {
        if (!initialised && appId != null && context != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Initialize the Google Mobile Ads SDK.
                    MobileAds.initialize(context, appId);
                }
            });
            // Set before the posted task runs. A banner request posted later goes to the same
            // handler queue, so its load work runs after MobileAds.initialize.
            initialised = true;
        } else {
            LoggingUtil.d("AdMob SDK already initialised! Skipping initialisation.");
        }
    }
    /*
    Request AdMob Banner
     */
    public void requestAdMobBanner(final Context context, String bannerPosition, String adSize) {
        LoggingUtil.v("Called AdMobManager.requestAdMobBanner()");

        // In case of developer messed up using request without Intialize the SDK.
        if(!initialised){
            PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable(BANNER);
            return;
        }

        final Activity activity;
        try {
            activity = (Activity) context;
        } catch (NullPointerException | ClassCastException ignored) {
            LoggingUtil.e("Failed to request AdMob Banner. Context doesn't belong to an activity.");
            PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable(BANNER);
            return;
        }

        // With both adSize and bannerPosition null, the current view is kept as it is and only the
        // availability or load step at the end runs.
        if (adSize != null || bannerPosition != null) {
            // Reset so that the end of this method always loads the rebuilt or moved view instead
            // of reporting the old banner as available.
            isBannerEnabled = false;
            // The banner is placed in the first child of the activity's content frame. This
            // assumes that child is a ViewGroup.
            final ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            // Default bottom-centre placement. It is replaced below when the position is "BOTTOM"
            // or "TOP".
            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            //  Cleanup existing banner
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bannerAd != null) {
                        bannerAd.setVisibility(View.GONE);
                        viewGroup.removeView(bannerAd);
                    }
                }
            });

            // A size change needs a new AdView, because the old one is destroyed. The new view
            // gets a fresh id, the saved unit id and a listener that matches the one in
            // startAdMobBanner.
            if (adSize != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If startAdMobBanner never ran, bannerAd is null here. The exception
                            // is caught below and the banner is reported unavailable.
                            bannerAd.destroy();
                            bannerAd = new AdView(context);
                            bannerAdViewId = View.generateViewId();
                            bannerAd.setId(bannerAdViewId);
                            bannerAd.setAdUnitId(bannerAdUnitId);
                            bannerAd.setAdListener(
                                    new AdListener() {
                                        @Override
                                        public void onAdFailedToLoad(int errorCode) {
                                            isBannerEnabled = false;
                                            PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable(BANNER);
                                            if (bannerAd != null) {
                                                bannerAd.setVisibility(View.INVISIBLE);
                                            }
                                        }

                                        @Override
                                        public void onAdLeftApplication() {
                                            AdEvents.bannerDidClick(context);
                                        }

                                        @Override
                                        public void onAdLoaded() {
                                            isBannerEnabled = true;
                                            PelradexSDK.getInstance(context).getAdCallbacks().AdAvailable(BANNER);
                                        }
                                    });
                            // Maps the size name to an AdSize constant. Any other name, for
                            // example "ADAPTIVE", falls to SMART_BANNER.
                            switch (adSize){
                                case "BANNER":
                                    bannerAd.setAdSize(AdSize.BANNER);
                                    break;
                                case "LEADERBOARD":
                                    bannerAd.setAdSize(AdSize.LEADERBOARD);
                                    break;
                                case "FULL_BANNER":
                                    bannerAd.setAdSize(AdSize.FULL_BANNER);
                                    break;
                                case "LARGE_BANNER":
                                    bannerAd.setAdSize(AdSize.LARGE_BANNER);
                                    break;
                                case "SMART_BANNER":
                                    bannerAd.setAdSize(AdSize.SMART_BANNER);
                                    break;
                                case "MEDIUM_RECTANGLE":
                                    bannerAd.setAdSize(AdSize.MEDIUM_RECTANGLE);
                                    break;
                                default:
                                    bannerAd.setAdSize(AdSize.SMART_BANNER);
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable(BANNER);
                        }
                    }
                });

            }

            // A null position means bottom. A name other than "BOTTOM" or "TOP", such as "CENTER",
            // matches no case and keeps the bottom-centre params set above.
            if (bannerPosition == null) {
                bannerPosition = "BOTTOM";
            }
            switch (bannerPosition) {
                case "BOTTOM":
                    bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    break;
                case "TOP":
                    bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    break;
            }

            // The reassigned local is copied into a final variable so the anonymous runnable can
            // capture it.
            final FrameLayout.LayoutParams finalBannerParams = bannerParams;
            // The view is re-added hidden (GONE); it becomes visible only through showAdMobBanner
            // after a load.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bannerAd != null) {
                        try {
                            bannerAd.setLayoutParams(finalBannerParams);
                            viewGroup.addView(bannerAd, finalBannerParams);
                            bannerAd.setVisibility(View.GONE);
                        } catch (Error | Exception e) {
                            e.printStackTrace();
                            PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable(BANNER);
                        }
                    }
                }
            });
        }

        // This branch is reached only when no rebuild happened and the last load succeeded, so
        // availability is reported without a new request.
        if (isBannerEnabled) {
            PelradexSDK.getInstance(context).getAdCallbacks().AdAvailable(BANNER);
        } else {
            // Consent setup and request building run on the worker thread; only loadAd goes back
            // to the UI thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bundle extras = new Bundle();
                        final AdRequest.Builder builder = new AdRequest.Builder();

                        boolean personalisedAds = checkPersonalisedAdsPermission(context);
                        configureMediationConsent(context, personalisedAds);

                        if (adMobBannerCustomTargeting == null) {
                            adMobBannerCustomTargeting = new HashMap<>();
                        }

                        // Worked example: gdprStatus 2 gives personalisedAds true and the extra
                        // "npa" = "0". A missing status gives personalisedAds false and "npa" = "1".
                        // Any caller-supplied "npa" entry is replaced.
                        adMobBannerCustomTargeting.remove("npa");
                        adMobBannerCustomTargeting.put("npa", (personalisedAds) ? "0" : "1");

                        // Every targeting entry, including "npa", is copied into the Bundle passed
                        // as AdMob network extras.
                        if (adMobBannerCustomTargeting != null) {
                            for (Map.Entry<String, String> entry : adMobBannerCustomTargeting.entrySet()) {
                                extras.putString(entry.getKey(), entry.getValue());
                            }
                            builder.addNetworkExtras(new AdMobExtras(extras));
                        }

                        // Under COPPA, the request is tagged for child-directed treatment.
                        // Otherwise the builder leaves the tag unset.
                        if (PelradexSDK.getInstance(context).isCoppaEnabled()) {
                            builder.tagForChildDirectedTreatment(true);
                        }

                        final AdRequest adRequest = builder.build();

                        //UI thread
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bannerAd != null) {
                                    bannerAd.loadAd(adRequest);
                                }
                            }
                        });
                    } catch (NullPointerException e){
                        e.printStackTrace();
                        PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable(BANNER);
                    }
                }
            });
        }
    }

    /*
    Request AdMob Interstitial
    */
    public void requestAdMobInterstitial(final Context context) {
        LoggingUtil.v("Called AdMobManager.requestAdMobInterstitial()");
        final Activity activity;
        try {
            // The cast fails for a non-Activity context; the caller is told the interstitial is
            // unavailable and no request is posted.
            activity = (Activity) context;
        } catch (NullPointerException | ClassCastException ignored) {
            PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable(INTERSTITIAL);
            LoggingUtil.e("Failed to request AdMob Interstitial. Context doesn't belong to an activity.");
            return;
        }

        try {
            // Consent and extras are rebuilt on every request, so a changed gdprStatus or COPPA
            // setting applies to the next load.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bundle extras = new Bundle();
                        final AdRequest.Builder builder = new AdRequest.Builder();

                        boolean personalisedAds = checkPersonalisedAdsPermission(context);
                        configureMediationConsent(context, personalisedAds);

                        if (adMobInterstitialCustomTargeting == null) {
                            adMobInterstitialCustomTargeting = new HashMap<>();
                        }
                        // Removing "npa" before putting it replaces any value that the caller's
                        // targeting map or an earlier request left.
                        adMobInterstitialCustomTargeting.remove("npa");
                        adMobInterstitialCustomTargeting.put("npa", (personalisedAds) ? "0" : "1");

                        if (adMobInterstitialCustomTargeting != null) {
                            for (Map.Entry<String, String> entry : adMobInterstitialCustomTargeting.entrySet()) {
                                extras.putString(entry.getKey(), entry.getValue());
                            }
                            builder.addNetworkExtras(new AdMobExtras(extras));
                        }

                        if (PelradexSDK.getInstance(context).isCoppaEnabled()) {
                            builder.tagForChildDirectedTreatment(true);
                        }

                        final AdRequest adRequest = builder.build();

                        //UI thread
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An ad that is already loaded is kept and no availability
                                // callback is sent again. With no interstitial object, which means
                                // start was never called, nothing happens.
                                if (interstitialAd != null) {
                                    if (interstitialAd.isLoaded()) {
                                        LoggingUtil.d("AdMob Interstitial already loaded. Skipping new request. Will play cached interstitial.");
                                    }else {
                                        interstitialAd.loadAd(adRequest);
                                    }
                                }
                            }
                        });
                    } catch (NoClassDefFoundError | Exception e){
                        e.printStackTrace();
                        LoggingUtil.e("Spil AdMob Module not included! If you want to use AdMob please include the spilsdk-admob dependency");
                    }
                }
            });
        }catch (NoClassDefFoundError | Exception e) {
            e.printStackTrace();
            LoggingUtil.e("Spil AdMob Module not included! If you want to use AdMob please include the spilsdk-admob dependency");
        }

    }

    /*
    Request AdMob Reward Video
      */
    public void requestAdMobRewardVideo(final Context context) {
        LoggingUtil.v("Called AdMobManager.requestAdMobRewardVideo(String adUnitId)");
        final Activity activity;
        try {
            // A non-Activity context reports the reward video unavailable without posting any
            // work.
            activity = (Activity) context;
        } catch (NullPointerException | ClassCastException ignored) {
            LoggingUtil.e("Failed to request AdMob Reward Video. Context doesn't belong to an activity.");
            PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable(REWARD_VIDEO);
            return;
        }
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bundle extras = new Bundle();
                        final AdRequest.Builder builder = new AdRequest.Builder();
                        // Same consent and extras sequence as the banner and interstitial
                        // requests, using the reward video targeting map.
                        boolean personalisedAds = checkPersonalisedAdsPermission(context);
                        configureMediationConsent(context, personalisedAds);

                        if (adMobRewardVideoCustomTargeting == null) {
                            adMobRewardVideoCustomTargeting = new HashMap<>();
                        }
                        adMobRewardVideoCustomTargeting.remove("npa");
                        adMobRewardVideoCustomTargeting.put("npa", (personalisedAds) ? "0" : "1");

                        if (adMobRewardVideoCustomTargeting != null) {
                            for (Map.Entry<String, String> entry : adMobRewardVideoCustomTargeting.entrySet()) {
                                extras.putString(entry.getKey(), entry.getValue());
                            }
                            builder.addNetworkExtras(new AdMobExtras(extras));
                        }

                        if (PelradexSDK.getInstance(context).isCoppaEnabled()) {
                            builder.tagForChildDirectedTreatment(true);
                        }

                        final AdRequest adRequest = builder.build();

                        //UI thread
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A video that is already loaded is reported available at once
                                // with the availability event, instead of loading again.
                                if (rewardedVideoAd != null) {
                                    if (rewardedVideoAd.isLoaded()) {
                                        LoggingUtil.d("Ad is available");
                                        isVideoEnabled = true;
                                        PelradexSDK.getInstance(context).getAdCallbacks().AdAvailable(REWARD_VIDEO);
                                        AdEvents.rewardVideoAvailable(context);
                                    } else {
                                        // Loads with the unit id stored at start. The result
                                        // arrives through the RewardedVideoAdListener set up in
                                        // startAdMobRewardVideo.
                                        rewardedVideoAd.loadAd(rewardVideoUnitId, adRequest);
                                    }
                                }else {
                                    // With no rewarded video object, which means start was never
                                    // called, the caller is told at once that no video is
                                    // available.
                                    PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable(REWARD_VIDEO);
                                }
                            }
                        });
                    } catch (NoClassDefFoundError | Exception e){
                        e.printStackTrace();
                        LoggingUtil.e("Spil AdMob Module not included! If you want to use AdMob please include the spilsdk-admob dependency");
                    }

                }
            });
        } catch (NoClassDefFoundError | Exception e) {
            e.printStackTrace();
            LoggingUtil.e("Spil AdMob Module not included! If you want to use AdMob please include the spilsdk-admob dependency");
        }
    }

    /*
    Reset the instance
     */
    public void resetAdMobManager(Context context) {
        // The banner is hidden and the handler thread quit before the instance is dropped. The
        // next getInstance builds a new manager with its own handler thread and no ad objects, and
        // initialised is false again.
        hideAdMobBanner(context);
        // quitSafely lets messages that are already due finish, so a request posted just before
        // the reset still runs. Later posts to this handler are not delivered.
        handlerThread.quitSafely();
        // Only the static reference is cleared. Code that still holds this object keeps its flags,
        // listeners and ad objects.
        mInstance = null;
    }

    /*
    Set the conditionId object
    @param int for the conditionId
     */
    public void setConditionId(int conditionId) {
        // Read by the interstitial click and close events; the show and listener paths set it back
        // to 0.
        this.conditionId = conditionId;
    }

    public void setRewardVideoRequestId(String rewardVideoRequestId) {
        this.rewardVideoRequestId = rewardVideoRequestId;
    }

    public void setVideoLocation(String videoLocation) {
        this.videoLocation = videoLocation;
    }

    /*
    Set video reward
    @param JSONObject with the reward parameters
     */
    public void setVideoReward(JSONObject videoReward) {
        this.videoReward = videoReward;
    }

    /*
    This sets the video reward type!
    @param The type of the reward
     */
    public void setVideoRewardType(String videoRewardType) {
        this.videoRewardType = videoRewardType;
    }

    public void showAdMobBanner(final Context context) {
        // Both a successful load (isBannerEnabled) and an existing view are needed; otherwise
        // control falls to the unavailable report at the end.
        if (isBannerEnabled && bannerAd != null) {
            try {
                final Activity activity = (Activity) context;
                try {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Both the view found by id and the field are made visible. The field
                            // is checked again because it may change before the runnable runs.
                            if (activity.findViewById(bannerAdViewId) != null) {
                                activity.findViewById(bannerAdViewId).setVisibility(View.VISIBLE);
                            }
                            if (bannerAd != null) {
                                bannerAd.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    // Returning here skips the unavailable report at the end once the show has
                    // been queued.
                    return;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            } catch (ClassCastException ee) {
                try {
                    PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable(BANNER);
                    LoggingUtil.e("Failed to show AdMob Banner. Context doesn't belong to an activity.");
                    return;
                } catch (ClassCastException eee) {
                    eee.printStackTrace();
                }
            }

        }
        // Reached when the banner is not loaded, when no view exists, or when the inner catch
        // handled an exception.
        PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable(BANNER);
    }

    /*
    Show AdMob Interstitial. Activity needs minimal 1x requested interstitial before the show action is called.
    */
    public void showAdMobInterstitial(final Context context) {
        LoggingUtil.v("Called AdMobManager.showAdMobInterstitial(final Context context)");

        final Activity activity;
        try {
            activity = (Activity)context;
        } catch (NullPointerException | ClassCastException ignored) {
            PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable(INTERSTITIAL);
            LoggingUtil.e("Failed to show AdMob Interstitial. Context doesn't belong to an activity.");
            return;
        }

        // The load check and the activity launch both run on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (interstitialAd != null) {
                        // A loaded ad is shown through AdMobAdActivity. AdStart fires before
                        // startActivity, and FLAG_ACTIVITY_NEW_TASK lets the launch work from the
                        // given context.
                        if (interstitialAd.isLoaded()) {
                            LoggingUtil.d("Show AdMob Interstitial");
                            Intent intent = new Intent(context, AdMobAdActivity.class);
                            intent.putExtra("adType", INTERSTITIAL);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PelradexSDK.getInstance(context).getAdCallbacks().AdStart();
                            context.startActivity(intent);
                        } else {
                            // With nothing loaded, no unavailable callback is sent here. A new
                            // request starts and its load listener reports the result; conditionId
                            // is cleared for the next attempt.
                            LoggingUtil.d("No ad loaded. Stopping request.");
                            isInterstitialEnabled = false;
                            requestAdMobInterstitial(context);
                            conditionId = 0;
                        }
                    }
                } catch (NullPointerException e) {
                    PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable(INTERSTITIAL);
                    e.printStackTrace();
                }
            }
        });

    }

    public void showAdMobRewardVideo(final Context context) {
        LoggingUtil.v("Called AdMobManager.showAdMobRewardVideo(final Context context)");
        final Activity activity;
        try {
            activity = (Activity)context;
        } catch (NullPointerException | ClassCastException ignored) {
            LoggingUtil.e("Failed to show AdMob Reward Video. Context doesn't belong to an activity.");
            PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable(REWARD_VIDEO);
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (rewardedVideoAd != null) {
                        // Same launch path as the interstitial, with the REWARD_VIDEO type in the
                        // intent extra.
                        if (rewardedVideoAd.isLoaded()) {
                            LoggingUtil.d("Show AdMob Reward Video");
                            Intent intent = new Intent(context, AdMobAdActivity.class);
                            intent.putExtra("adType", REWARD_VIDEO);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PelradexSDK.getInstance(context).getAdCallbacks().AdStart();
                            context.startActivity(intent);
                        } else {
                            // With nothing loaded, the caller gets an unavailable callback and
                            // event; unlike the interstitial path, no new request is started.
                            LoggingUtil.d("No ad loaded. Stopping request.");
                            isVideoEnabled = false;
                            PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable(REWARD_VIDEO);
                            AdEvents.rewardVideoNotAvailable(context);
                        }
                    }
                } catch (NullPointerException e) {
                    // A NullPointerException during the show is reported as a video that did not
                    // display.
                    e.printStackTrace();
                    AdEvents.rewardVideoDidNotDisplay(context);
                    PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable(REWARD_VIDEO);
                }
            }
        });
    }

    /**
     * Builds a SMART_BANNER view at bottom centre and adds it hidden to the layout, but does not
     * load it. Loading happens only in requestAdMobBanner.
     */
    public void startAdMobBanner(final Context context, final String adUnitId) {
        LoggingUtil.v("Called AdMobManager.startAdMobBanner(final Context context, String adUnitId");
        LoggingUtil.d("Start AdMob Banner");
        final Activity activity;
        try {
            activity = (Activity) context;
        } catch (NullPointerException | ClassCastException ignored) {
            LoggingUtil.e("Failed to start AdMob Banner. Context doesn't belong to an activity.");
            return;
        }
        try {
            // Each call creates a new view and id and overwrites the field, so later hide, show
            // and request calls act on the newest view.
            bannerAd = new AdView(context);
            bannerAdViewId = View.generateViewId();
            bannerAd.setId(bannerAdViewId);
            final FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            bannerAd.setLayoutParams(bannerParams);
            bannerAd.setAdSize(AdSize.SMART_BANNER);
            // Kept so requestAdMobBanner can rebuild the view with the same unit when the size
            // changes.
            bannerAdUnitId = adUnitId;
            bannerAd.setAdUnitId(bannerAdUnitId);
            bannerAd.setAdListener(
                    new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // A failed load turns the flag off and makes the view INVISIBLE.
                            // showAdMobBanner will then report it unavailable until a later load
                            // succeeds.
                            isBannerEnabled = false;
                            PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable(BANNER);
                            if (bannerAd != null) {
                                bannerAd.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onAdLeftApplication() {
                            // Leaving the app from the banner is counted as a banner click.
                            AdEvents.bannerDidClick(context);
                        }

                        @Override
                        public void onAdLoaded() {
                            isBannerEnabled = true;
                            PelradexSDK.getInstance(context).getAdCallbacks().AdAvailable(BANNER);
                        }
                    });
            // Attaching must happen on the UI thread. The view is added GONE, so nothing shows
            // until showAdMobBanner.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bannerAd != null) {
                        try {
                            final ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                            viewGroup.addView(bannerAd, bannerParams);
                            bannerAd.setVisibility(View.GONE);
                        } catch (Error | Exception e) {
                            e.printStackTrace();
                            PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable(BANNER);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ad object and listener are created only on the first call. Later calls ignore the new
     * unit id and targeting map and just request again.
     */
    public void startAdMobInterstitial(final Context context, String adUnitId, Map<String, String> adMobInterstitialCustomTargeting, AdMobMediationNetworks adMobMediationNetworks) {
        LoggingUtil.v("Called AdMobManager.startAdMobInterstitial(final Context context, String adUnitId, Map<String, String> adMobInterstitialCustomTargeting)");
        LoggingUtil.d("Start AdMob Interstitial");
        try {
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(adUnitId);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        // Sends the current conditionId, which the close, failure and show paths
                        // later reset to 0.
                        AdEvents.interstitialDidClick(context, conditionId);
                    }

                    @Override
                    public void onAdClosed() {
                        // The close event gets conditionId before it is reset. Requesting right
                        // after close preloads the next interstitial.
                        AdEvents.interstitialDidClose(context, conditionId);
                        PelradexSDK.getInstance(context).getAdCallbacks().AdFinished("AdMob", INTERSTITIAL, "close");
                        conditionId = 0;
                        requestAdMobInterstitial(context);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load reports unavailable but leaves isInterstitialEnabled
                        // unchanged.
                        PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable(INTERSTITIAL);
                        conditionId = 0;
                    }

                    @Override
                    public void onAdLoaded() {
                        isInterstitialEnabled = true;
                        PelradexSDK.getInstance(context).getAdCallbacks().AdAvailable(INTERSTITIAL);
                    }

                    @Override
                    public void onAdOpened() {
                    }
                });
                // The caller's map is stored by reference and gets "npa" added by the request
                // step.
                this.adMobInterstitialCustomTargeting = adMobInterstitialCustomTargeting;
            }
            // Runs on every call, whether or not setup was skipped.
            requestAdMobInterstitial(context);
        }catch (NoClassDefFoundError | Exception e){
            e.printStackTrace();
            LoggingUtil.e("Spil AdMob Module not included! If you want to use AdMob please include the spilsdk-admob dependency");
        }
    }

    /**
     * Setup of the listener, unit id and targeting runs only while no rewarded video object
     * exists; every call then requests a video.
     */
    public void startAdMobRewardVideo(final Context context, String adUnitId, Map<String, String> adMobRewardVideoCustomTargeting, AdMobMediationNetworks adMobMediationNetworks) {
        LoggingUtil.v("Called AdMobManager.startAdMobRewardVideo(final Context context, String adUnitId, Map<String, String> customTargeting)");
        LoggingUtil.d("Start AdMob Reward Video");
        final Activity activity;
        try {
            activity = (Activity)context;
        } catch (NullPointerException | ClassCastException ignored) {
            LoggingUtil.e("Failed to start AdMob Reward Video. Context doesn't belong to an activity.");
            return;
        }
        try {
            if (rewardedVideoAd == null) {
                rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
                rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        LoggingUtil.v("Called AdMobManager.onRewarded(RewardItem rewardItem)");
                        videoReward = new JSONObject();
                        try {
                            videoReward.put("currencyName", rewardItem.getType());
                            videoReward.put("currencyId", rewardItem.getType());
                            videoReward.put("reward", String.valueOf(rewardItem.getAmount()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Five seconds after a reward, and only when the mediation adapter class
                        // name equals the Facebook adapter's, a close finish is reported from
                        // here. Other adapters rely on onRewardedVideoAdClosed.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (rewardedVideoAd != null) {
                                    if (rewardedVideoAd.getMediationAdapterClassName() != null && rewardedVideoAd.getMediationAdapterClassName().equals("com.google.ads.mediation.facebook.FacebookAdapter")) {
                                        PelradexSDK.getInstance(context).getAdCallbacks().AdFinished("AdMob", REWARD_VIDEO, "close");
                                    }
                                }
                                }
                        }, 5000);


                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        // A reward present at close gives a "close" finish. Without one, the
                        // adapter name decides between a "dismiss" finish and the fixed-reward
                        // branch below.
                        if (videoReward != null) {
                            AdEvents.rewardVideoDidClose(context);
                            PelradexSDK.getInstance(context).getAdCallbacks().AdFinished("AdMob", REWARD_VIDEO, "close");
                        } else {
                            // No reward returned.

                            if (rewardedVideoAd.getMediationAdapterClassName() == null || !rewardedVideoAd.getMediationAdapterClassName().equals("com.jirbo.adcolony.AdColonyAdapter")) {
                                // Adapter isn't adcolony...
                                // Dismiss Reward
                                AdEvents.rewardVideoDidDismiss(context);
                                PelradexSDK.getInstance(context).getAdCallbacks().AdFinished("AdMob", REWARD_VIDEO, "dismiss");
                            } else {

                                // Adapter is adcolony.
                                // Fake reward
                                videoReward = new JSONObject();
                                try {
                                    videoReward.put("currencyName", "coins");
                                    videoReward.put("currencyId", "1");
                                    videoReward.put("reward", "100");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Close Reward
                                AdEvents.rewardVideoDidClose(context);
                                PelradexSDK.getInstance(context).getAdCallbacks().AdFinished("AdMob", REWARD_VIDEO, "close");
                            }
                        }
                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int errorCode) {
                        LoggingUtil.v("Called AdMobManager.onRewardedVideoAdFailedToLoad(int errorCode)");
                        LoggingUtil.d("No ad available: reward video. Error: " + errorCode);
                        // A failed load turns the flag off and reports both the callback and the
                        // not-available event.
                        isVideoEnabled = false;
                        PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable(REWARD_VIDEO);
                        AdEvents.rewardVideoNotAvailable(context);
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {
                    }

                    @Override
                    public void onRewardedVideoAdLoaded() {
                        LoggingUtil.v("Called AdMobManager.onRewardedVideoAdLoaded()");
                        LoggingUtil.d("Ad is available");
                        // Mirrors the already-loaded branch in requestAdMobRewardVideo, so callers
                        // get the same signals whichever path finds the video ready.
                        isVideoEnabled = true;
                        PelradexSDK.getInstance(context).getAdCallbacks().AdAvailable(REWARD_VIDEO);
                        AdEvents.rewardVideoAvailable(context);
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        LoggingUtil.v("Called AdMobManager.onRewardedVideoCompleted()");
                    }

                    @Override
                    public void onRewardedVideoStarted() {
                    }
                });
                // Stored only during first setup. The map is stored by reference and each request
                // writes "npa" into it.
                this.adMobRewardVideoCustomTargeting = adMobRewardVideoCustomTargeting;
                rewardVideoUnitId = adUnitId;
            }
            // Runs on every call, so a second start with an unloaded video loads again using the
            // first unit id.
            requestAdMobRewardVideo(context);

        }catch (NoClassDefFoundError | Exception e ){
            e.printStackTrace();
            LoggingUtil.e("Spil AdMob Module not included! If you want to use AdMob please include the spilsdk-admob dependency");
        }
    }
}
