package com.ixdanix.spilsdk.ads;

import android.content.Context;

import com.ixdanix.spilsdk.ads.admob.AdMobManager;
import com.ixdanix.spilsdk.ads.headerlift.HeaderLiftManager;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.Event;

/**
 * SpilSDK
 * AdEvents
 *
 * Collection of static convenience methods for Spil ad events that are used in the "SpilSdk".
 *
 * The AdEvents class helps to trigger ad events (such as banner ad clicks, full-screen ad
 * interactions and reward video interactions). Every time an ad is clicked or otherwise
 * interacted with one of the methods below should be called. This will track an event
 * through the SpilSdk.
 */

public class AdEvents
{
    /**
     * These strings are the event names passed to trackEvent, so editing one changes the name
     * recorded for that interaction.
     */
    private final static String BannerDidClick = "bannerDidClick";
    private final static String InterstitialDidClick = "interstitialDidClick";
    private final static String InterstitialDidClose = "interstitialDidClose";
    private final static String InterstitialDidDisplay = "interstitialDidDisplay";
    private final static String MoreAppsDidClick = "moreAppsDidClick";
    private final static String MoreAppsDidClose = "moreAppsDidClose";
    private final static String MoreAppsDidDisplay = "moreAppsDidDisplay";
    /**
     * The RewardVideo constants hold names with the "rewardedVideo" prefix, while the methods that
     * send them are named rewardVideo...; match by the string value when comparing against
     * recorded events.
     */
    private final static String RewardVideoAvailable = "rewardedVideoAvailable";
    private final static String RewardVideoDidClickPlay = "rewardedVideoDidClickPlay";
    private final static String RewardVideoDidClose = "rewardedVideoDidClose";
    private final static String RewardVideoDidDismiss = "rewardedVideoDidDismiss";
    private final static String RewardVideoDidDisplay = "rewardedVideoDidDisplay";
    private final static String RewardVideoDidNotDisplay = "rewardedVideoDidNotDisplay";
    private final static String RewardVideoNotAvailable = "rewardedVideoNotAvailable";

    /**
     * Convenience endpoint when a bannerDidClick event needs to be sent to the server
     */
    public static void bannerDidClick(Context context)
    {
        // Banner and more-apps events carry only their name. No ad-manager state is read or
        // changed.
        Event adEvent = new Event(context);
        adEvent.setName(BannerDidClick);

        // Every method builds a new Event, so no event object is shared between calls.
        PelradexSDK.getInstance(context).trackEvent(adEvent, null);
    }

    /**
     * Convenience endpoint when a interstitialDidClick event needs to be sent to the server
     *
     * @param conditionId - the condition id, only sent when it is not 0
     */
    public static void interstitialDidClick(Context context, int conditionId)
    {
        Event adEvent = new Event(context);
        adEvent.setName(InterstitialDidClick);

        // A conditionId of 0 is treated as "none", so the key is omitted entirely. A condition
        // whose id really is 0 can never be reported.
        if( conditionId != 0 )
            adEvent.addCustomData("conditionId", conditionId);

        PelradexSDK.getInstance(context).trackEvent(adEvent, null);
    }

    /**
     * Convenience endpoint when a interstitialDidClose event needs to be sent to the server
     *
     * @param conditionId - the condition id, only sent when it is not 0
     */
    public static void interstitialDidClose(Context context, int conditionId)
    {
        Event adEvent = new Event(context);
        adEvent.setName(InterstitialDidClose);

        // As in interstitialDidClick, 0 suppresses the conditionId key.
        if( conditionId != 0 )
            adEvent.addCustomData("conditionId", conditionId);

        PelradexSDK.getInstance(context).trackEvent(adEvent, null);
    }

    /**
     * Convenience endpoint when a interstitialDidDisplay event needs to be sent to the server
     *
     * @param conditionId - the condition id, only sent when it is not 0
     */
    public static void interstitialDidDisplay(Context context, int conditionId)
    {
        Event adEvent = new Event(context);
        adEvent.setName(InterstitialDidDisplay);

        // As in interstitialDidClick, 0 suppresses the conditionId key.
        if( conditionId != 0 )
            adEvent.addCustomData("conditionId", conditionId);

        PelradexSDK.getInstance(context).trackEvent(adEvent, null);
    }

    /**
     * Convenience endpoint when a moreAppsDidClick event needs to be sent to the server
     */
    public static void moreAppsDidClick( Context context)
    {
        Event adEvent = new Event(context);
        adEvent.setName(MoreAppsDidClick);

        PelradexSDK.getInstance(context).trackEvent(adEvent, null);
    }

    /**
     * Convenience endpoint when a moreAppsDidClose event needs to be sent to the server
     */
    public static void moreAppsDidClose( Context context)
    {
        Event adEvent = new Event(context);
        adEvent.setName(MoreAppsDidClose);

        PelradexSDK.getInstance(context).trackEvent(adEvent, null);
    }

    /**
     * Convenience endpoint when a moreAppsDidDisplay event needs to be sent to the server
     */
    public static void moreAppsDidDisplay( Context context)
    {
        Event adEvent = new Event(context);
        adEvent.setName(MoreAppsDidDisplay);

        PelradexSDK.getInstance(context).trackEvent(adEvent, null);
    }

    /**
     * Convenience endpoint when a rewardedVideoAvailable event needs to be sent to the server
     */
    public static void rewardVideoAvailable( Context context)
    {
        Event adEvent = new Event(context);
        adEvent.setName(RewardVideoAvailable);

        // Each custom key is resolved on its own. AdMob wins when its value is non-null, otherwise
        // HeaderLift is used, and otherwise the key is left out. The keys can therefore come from
        // different managers, for example location from AdMob and rewardType from HeaderLift in
        // the same event.
        if(AdMobManager.getInstance().getVideoLocation() != null)
            adEvent.addCustomData("location", AdMobManager.getInstance().getVideoLocation());
        else if(HeaderLiftManager.getInstance().getVideoLocation() != null)
            adEvent.addCustomData("location", HeaderLiftManager.getInstance().getVideoLocation());

        if(AdMobManager.getInstance().getVideoRewardType() != null)
            adEvent.addCustomData("rewardType", AdMobManager.getInstance().getVideoRewardType());
        else if(HeaderLiftManager.getInstance().getVideoRewardType() != null)
            adEvent.addCustomData("rewardType", HeaderLiftManager.getInstance().getVideoRewardType());

        // This class never clears requestId. It stays attached to every later reward video event
        // until a manager overwrites it.
        if(AdMobManager.getInstance().getRewardVideoRequestId() != null)
            adEvent.addCustomData("requestId", AdMobManager.getInstance().getRewardVideoRequestId());
        else if(HeaderLiftManager.getInstance().getRewardVideoRequestId() != null)
            adEvent.addCustomData("requestId", HeaderLiftManager.getInstance().getRewardVideoRequestId());

        PelradexSDK.getInstance(context).trackEvent(adEvent, null);
    }

    /**
     * Convenience endpoint when a rewardedVideoDidClickPlay event needs to be sent to the server
     */
    public static void rewardVideoDidClickPlay( Context context)
    {
        Event adEvent = new Event(context);
        adEvent.setName(RewardVideoDidClickPlay);

        // ClickPlay only reads the stored values, so location and rewardType are still present for
        // the display, close or dismiss event that follows.
        if(AdMobManager.getInstance().getVideoLocation() != null)
            adEvent.addCustomData("location", AdMobManager.getInstance().getVideoLocation());
        else if(HeaderLiftManager.getInstance().getVideoLocation() != null)
            adEvent.addCustomData("location", HeaderLiftManager.getInstance().getVideoLocation());

        if(AdMobManager.getInstance().getVideoRewardType() != null)
            adEvent.addCustomData("rewardType", AdMobManager.getInstance().getVideoRewardType());
        else if(HeaderLiftManager.getInstance().getVideoRewardType() != null)
            adEvent.addCustomData("rewardType", HeaderLiftManager.getInstance().getVideoRewardType());

        if(AdMobManager.getInstance().getRewardVideoRequestId() != null)
            adEvent.addCustomData("requestId", AdMobManager.getInstance().getRewardVideoRequestId());
        else if(HeaderLiftManager.getInstance().getRewardVideoRequestId() != null)
            adEvent.addCustomData("requestId", HeaderLiftManager.getInstance().getRewardVideoRequestId());

        PelradexSDK.getInstance(context).trackEvent(adEvent, null);
    }

    /**
     * Convenience endpoint when a rewardedVideoDidClose event needs to be sent to the server
     *
     */
    public static void rewardVideoDidClose( Context context)
    {
        Event adEvent = new Event(context);
        adEvent.setName(RewardVideoDidClose);

        if(AdMobManager.getInstance().getVideoLocation() != null)
            adEvent.addCustomData("location", AdMobManager.getInstance().getVideoLocation());
        else if(HeaderLiftManager.getInstance().getVideoLocation() != null)
            adEvent.addCustomData("location", HeaderLiftManager.getInstance().getVideoLocation());

        // The clear has to come after the read above, because swapping them would always drop
        // location. Both managers are cleared, not only the one that supplied the value, so an
        // older value held by the other manager cannot appear in a later event.
        AdMobManager.getInstance().setVideoLocation(null);
        HeaderLiftManager.getInstance().setVideoLocation(null);

        if(AdMobManager.getInstance().getVideoRewardType() != null)
            adEvent.addCustomData("rewardType", AdMobManager.getInstance().getVideoRewardType());
        else if(HeaderLiftManager.getInstance().getVideoRewardType() != null)
            adEvent.addCustomData("rewardType", HeaderLiftManager.getInstance().getVideoRewardType());

        // The same read-then-clear order applies to rewardType.
        AdMobManager.getInstance().setVideoRewardType(null);
        HeaderLiftManager.getInstance().setVideoRewardType(null);

        // Unlike location and rewardType, requestId is read here but not reset.
        if(AdMobManager.getInstance().getRewardVideoRequestId() != null)
            adEvent.addCustomData("requestId", AdMobManager.getInstance().getRewardVideoRequestId());
        else if(HeaderLiftManager.getInstance().getRewardVideoRequestId() != null)
            adEvent.addCustomData("requestId", HeaderLiftManager.getInstance().getRewardVideoRequestId());

        PelradexSDK.getInstance(context).trackEvent(adEvent, null);
    }

    /**
     * Convenience endpoint when a rewardedVideoDidDismiss event needs to be sent to the server
     */
    public static void rewardVideoDidDismiss( Context context)
    {
        Event adEvent = new Event(context);
        adEvent.setName(RewardVideoDidDismiss);

        if(AdMobManager.getInstance().getVideoLocation() != null)
            adEvent.addCustomData("location", AdMobManager.getInstance().getVideoLocation());
        else if(HeaderLiftManager.getInstance().getVideoLocation() != null)
            adEvent.addCustomData("location", HeaderLiftManager.getInstance().getVideoLocation());

        // Dismiss resets the same two fields as close, in the same read-then-clear order.
        AdMobManager.getInstance().setVideoLocation(null);
        HeaderLiftManager.getInstance().setVideoLocation(null);

        if(AdMobManager.getInstance().getVideoRewardType() != null)
            adEvent.addCustomData("rewardType", AdMobManager.getInstance().getVideoRewardType());
        else if(HeaderLiftManager.getInstance().getVideoRewardType() != null)
            adEvent.addCustomData("rewardType", HeaderLiftManager.getInstance().getVideoRewardType());

        AdMobManager.getInstance().setVideoRewardType(null);
        HeaderLiftManager.getInstance().setVideoRewardType(null);

        if(AdMobManager.getInstance().getRewardVideoRequestId() != null)
            adEvent.addCustomData("requestId", AdMobManager.getInstance().getRewardVideoRequestId());
        else if(HeaderLiftManager.getInstance().getRewardVideoRequestId() != null)
            adEvent.addCustomData("requestId", HeaderLiftManager.getInstance().getRewardVideoRequestId());

        PelradexSDK.getInstance(context).trackEvent(adEvent, null);
    }

    /**
     * Convenience endpoint when a rewardedVideoDidDisplay event needs to be sent to the server
     */
    public static void rewardVideoDidDisplay( Context context)
    {
        Event adEvent = new Event(context);
        adEvent.setName(RewardVideoDidDisplay);

        if(AdMobManager.getInstance().getVideoLocation() != null)
            adEvent.addCustomData("location", AdMobManager.getInstance().getVideoLocation());
        else if(HeaderLiftManager.getInstance().getVideoLocation() != null)
            adEvent.addCustomData("location", HeaderLiftManager.getInstance().getVideoLocation());

        // Display only reads location and rewardType: the close or dismiss that follows it
        // reports and clears them.
        if(AdMobManager.getInstance().getVideoRewardType() != null)
            adEvent.addCustomData("rewardType", AdMobManager.getInstance().getVideoRewardType());
        else if(HeaderLiftManager.getInstance().getVideoRewardType() != null)
            adEvent.addCustomData("rewardType", HeaderLiftManager.getInstance().getVideoRewardType());

        if(AdMobManager.getInstance().getRewardVideoRequestId() != null)
            adEvent.addCustomData("requestId", AdMobManager.getInstance().getRewardVideoRequestId());
        else if(HeaderLiftManager.getInstance().getRewardVideoRequestId() != null)
            adEvent.addCustomData("requestId", HeaderLiftManager.getInstance().getRewardVideoRequestId());

        // The choice depends on which ad object exists, not which adapter name exists. If AdMob
        // holds an ad whose adapter class name is null, no "mediation" key is sent, even when
        // HeaderLift's ad has a name.
        if(AdMobManager.getInstance().getRewardedVideoAd() != null)
        {
            if(AdMobManager.getInstance().getRewardedVideoAd().getMediationAdapterClassName() != null)
                adEvent.addCustomData("mediation", AdMobManager.getInstance().getRewardedVideoAd().getMediationAdapterClassName());
        }
        else if(HeaderLiftManager.getInstance().getRewardedVideoAd() != null)
        {
            if(HeaderLiftManager.getInstance().getRewardedVideoAd().getMediationAdapterClassName() != null)
                adEvent.addCustomData("mediation", HeaderLiftManager.getInstance().getRewardedVideoAd().getMediationAdapterClassName());
        }

        PelradexSDK.getInstance(context).trackEvent(adEvent, null);
    }

    /**
     * Convenience endpoint when a rewardedVideoDidNotDisplay event needs to be sent to the server
     */
    public static void rewardVideoDidNotDisplay( Context context)
    {
        Event adEvent = new Event(context);
        adEvent.setName(RewardVideoDidNotDisplay);

        // DidNotDisplay reads location and rewardType but leaves them stored, so a later reward
        // video event can still report them.
        if(AdMobManager.getInstance().getVideoLocation() != null)
            adEvent.addCustomData("location", AdMobManager.getInstance().getVideoLocation());
        else if(HeaderLiftManager.getInstance().getVideoLocation() != null)
            adEvent.addCustomData("location", HeaderLiftManager.getInstance().getVideoLocation());

        if(AdMobManager.getInstance().getVideoRewardType() != null)
            adEvent.addCustomData("rewardType", AdMobManager.getInstance().getVideoRewardType());
        else if(HeaderLiftManager.getInstance().getVideoRewardType() != null)
            adEvent.addCustomData("rewardType", HeaderLiftManager.getInstance().getVideoRewardType());

        if(AdMobManager.getInstance().getRewardVideoRequestId() != null)
            adEvent.addCustomData("requestId", AdMobManager.getInstance().getRewardVideoRequestId());
        else if(HeaderLiftManager.getInstance().getRewardVideoRequestId() != null)
            adEvent.addCustomData("requestId", HeaderLiftManager.getInstance().getRewardVideoRequestId());

        // This uses the same ad-object precedence for "mediation" as rewardVideoDidDisplay.
        if(AdMobManager.getInstance().getRewardedVideoAd() != null)
        {
            if(AdMobManager.getInstance().getRewardedVideoAd().getMediationAdapterClassName() != null)
                adEvent.addCustomData("mediation", AdMobManager.getInstance().getRewardedVideoAd().getMediationAdapterClassName());
        }
        else if(HeaderLiftManager.getInstance().getRewardedVideoAd() != null)
        {
            if(HeaderLiftManager.getInstance().getRewardedVideoAd().getMediationAdapterClassName() != null)
                adEvent.addCustomData("mediation", HeaderLiftManager.getInstance().getRewardedVideoAd().getMediationAdapterClassName());
        }

        PelradexSDK.getInstance(context).trackEvent(adEvent, null);
    }

    /**
     * Convenience endpoint when a rewardedVideoNotAvailable event needs to be sent to the server
     */
    public static void rewardVideoNotAvailable( Context context)
    {
        Event adEvent = new Event(context);
        adEvent.setName(RewardVideoNotAvailable);

        // NotAvailable, like Available, only reads the stored values and leaves them in place.
        if(AdMobManager.getInstance().getVideoLocation() != null)
            adEvent.addCustomData("location", AdMobManager.getInstance().getVideoLocation());
        else if(HeaderLiftManager.getInstance().getVideoLocation() != null)
            adEvent.addCustomData("location", HeaderLiftManager.getInstance().getVideoLocation());

        if(AdMobManager.getInstance().getVideoRewardType() != null)
            adEvent.addCustomData("rewardType", AdMobManager.getInstance().getVideoRewardType());
        else if(HeaderLiftManager.getInstance().getVideoRewardType() != null)
            adEvent.addCustomData("rewardType", HeaderLiftManager.getInstance().getVideoRewardType());

        if(AdMobManager.getInstance().getRewardVideoRequestId() != null)
            adEvent.addCustomData("requestId", AdMobManager.getInstance().getRewardVideoRequestId());
        else if(HeaderLiftManager.getInstance().getRewardVideoRequestId() != null)
            adEvent.addCustomData("requestId", HeaderLiftManager.getInstance().getRewardVideoRequestId());

        PelradexSDK.getInstance(context).trackEvent(adEvent, null);
    }
}
