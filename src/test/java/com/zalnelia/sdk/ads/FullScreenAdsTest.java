/*
 * Robolectric tests of interstitial and rewarded video ads, each run after initializing with the
 * demo_game config. Robolectric only records the activities an ad starts, so openAdScreen takes
 * the recorded intent from the game and builds ZalneliaAdsActivity from it. Events acts as both
 * the interstitial listener and the mediation's rewarded video listener; it records event names in
 * order and keeps the loaded rewarded ad so the test can show it. Video playback moves forward
 * only while the main looper is idled, so quartile events, rewards and closing come from idling
 * set numbers of seconds.
 */
package com.zalnelia.sdk.ads;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.ixdanix.spilsdk.activities.SpilUnityActivity;
import com.zalnelia.sdk.ads.channel.ZalneliaVideoAdEvent;
import com.zalnelia.sdk.ads.core.ZalneliaAdState;
import com.zalnelia.sdk.ads.core.interstitial.InterstitialAd;
import com.zalnelia.sdk.ads.core.interstitial.InterstitialAdListener;
import com.zalnelia.sdk.ads.core.rewarded.RewardItem;
import com.zalnelia.sdk.ads.fullscreenad.ZalneliaAdsActivity;
import com.zalnelia.sdk.ads.internal.SDKDependencyProvider;
import com.zalnelia.sdk.ads.mediation.adapter.ZalneliaMediationAdapter;
import com.zalnelia.sdk.ads.mediation.rewarded.MediationRewardedVideoAd;
import com.zalnelia.sdk.ads.mediation.rewarded.MediationRewardedVideoAdRequest;
import com.zalnelia.sdk.ads.mediation.rewarded.MediationRewardedVideoListener;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import adserver.AdServer;

import static com.zalnelia.sdk.ads.AdSdkTest.count;
import static com.zalnelia.sdk.ads.AdSdkTest.find;
import static com.zalnelia.sdk.ads.AdSdkTest.initialize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Interstitials and rewarded video: loaded through the mediation, shown in ZalneliaAdsActivity. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenAdsTest {
    Activity game;
    Events events = new Events();

    @Before
    public void start() throws Exception {
        game = Robolectric.buildActivity(SpilUnityActivity.class).setup().get();
        AdServer.start();
        AdServer.requests.clear();
        // Every test starts already initialized, so no load here can fail with NotInitialized.
        initialize(game, "demo_game");
    }

    @After
    public void stop() {
        AdServer.stop();
    }

    /** Follows the intent the ad started into the ad screen, as the device does. */
    ActivityController<ZalneliaAdsActivity> openAdScreen() {
        // getNextStartedActivity consumes the intent, so each show pairs with exactly one call
        // here.
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(ZalneliaAdsActivity.class, intent).setup();
    }

    /** Loads a rewarded video of the own network the way the mediation does, and shows it. */
    ActivityController<ZalneliaAdsActivity> showRewarded(String adUnitId, List<String> videoEvents) throws Exception {
        // Calls the own network's adapter directly rather than going through the ad unit's
        // waterfall.
        new ZalneliaMediationAdapter().loadRewardedVideoAd(game, new MediationRewardedVideoAdRequest(adUnitId, false, 5), events);
        AdServer.waitFor(() -> events.rewardedAd != null);
        events.rewardedAd.show(game);
        // peek leaves the intent in place for openAdScreen. Its extra names the event channel the
        // screen will publish to, and subscribing before the screen is built catches every video
        // event.
        Intent intent = shadowOf(game).peekNextStartedActivity();
        SDKDependencyProvider.getZalneliaAdEventChannelContainer().get(intent.getStringExtra(ZalneliaAdsActivity.EXTRA_AD_EVENT_CHANNEL_KEY))
                .toObservable().ofType(ZalneliaVideoAdEvent.class).subscribe(e -> videoEvents.add(e.getVideoAdEventType().name()));
        ActivityController<ZalneliaAdsActivity> screen = openAdScreen();
        AdServer.waitFor(() -> events.list.contains("onAdDisplayed"));
        return screen;
    }

    @Test
    public void interstitialLoadsThroughTheWaterfallAndShowsUntilClosed() throws Exception {
        InterstitialAd interstitial = new InterstitialAd("interstitial_main", events);
        interstitial.load(game);
        AdServer.waitFor(() -> events.list.contains("onAdLoaded"));
        interstitial.show();
        ZalneliaAdsActivity screen = openAdScreen().get();
        // The creative's burl is requested once the ad screen has been built.
        AdServer.waitFor(() -> count("/burl?crid=interstitial-1") == 1);

        Button close = find(screen.getWindow().getDecorView(), Button.class);
        assertEquals(View.VISIBLE, close.getVisibility());
        // The close button is visible for this ad, and clicking it reports onAdClosed and finishes
        // the screen.
        close.performClick();
        AdServer.waitFor(() -> events.list.contains("onAdClosed"));
        assertEquals(Arrays.asList("onAdLoaded", "onAdDisplayed", "onAdClosed"), events.list);
        // interstitial_main's waterfall ends with one request for placement interstitial_html in
        // the interstitial format.
        assertEquals(1, count("/ad?placement=interstitial_html&format=INTERSTITIAL"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rewardedVastAdPlaysInTheAdScreenAndRewardsAfterItsThirdQuartile() throws Exception {
        List<String> videoEvents = new ArrayList<>();
        ActivityController<ZalneliaAdsActivity> screen = showRewarded("video_reward", videoEvents);
        assertEquals(View.VISIBLE, find(screen.get().getWindow().getDecorView(), Button.class).getVisibility());

        // Idling 15 seconds plays the video to its end: the reward comes before onAdClosed, and
        // the screen finishes by itself once all ads are complete.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        AdServer.waitFor(() -> events.list.contains("onAdClosed"));
        assertEquals(Arrays.asList("onAdLoaded", "onAdDisplayed", "onUserRewardEarned 5", "onAdClosed"), events.list);
        assertEquals(Arrays.asList("FIRST_QUARTILE", "MIDPOINT", "THIRD_QUARTILE", "ALL_ADS_COMPLETED"), videoEvents);
        assertEquals(1, count("/burl?crid=vast-1"));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void adWithoutCloseButtonShowsNoneAndLeavingBeforeTheThirdQuartileGrantsNoReward() throws Exception {
        List<String> videoEvents = new ArrayList<>();
        ActivityController<ZalneliaAdsActivity> screen = showRewarded("video_no_close", videoEvents);
        // This ad unit's ad is shown without a close button, so the button is GONE.
        assertEquals(View.GONE, find(screen.get().getWindow().getDecorView(), Button.class).getVisibility());

        // After 10 seconds the video has reached MIDPOINT but not THIRD_QUARTILE. The back press
        // and destroying the screen then close the ad, and 10 more seconds bring no further video
        // events and no reward.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("onAdLoaded", "onAdDisplayed", "onAdClosed"), events.list);
        assertEquals(Arrays.asList("FIRST_QUARTILE", "MIDPOINT"), videoEvents);
    }

    @Test
    public void interstitialShowsOnlyOnceALoadAndAnExhaustedWaterfallReportsTheLastError() throws Exception {
        InterstitialAd interstitial = new InterstitialAd("interstitial_main", events);
        // A show before any load fails with NotLoaded, and a load with the application context
        // fails with NonActivityContext. A load with the activity then allows exactly one show,
        // and the second show is NotLoaded again.
        interstitial.show();
        interstitial.load(game.getApplication());
        interstitial.load(game);
        AdServer.waitFor(() -> events.list.contains("onAdLoaded"));
        interstitial.show();
        interstitial.show();
        assertEquals(Arrays.asList("onAdFailedToDisplay NotLoaded", "onAdFailedToLoad NonActivityContext",
                "onAdLoaded", "onAdFailedToDisplay NotLoaded"), events.list);

        // a unit the config doesn't list goes to the default network, which has no ad for it
        events.list.clear();
        new InterstitialAd("nothing_here", events).load(game);
        // The wait stops at the first event, which is the NoFill failure.
        AdServer.waitFor(() -> !events.list.isEmpty());
        assertEquals(Collections.singletonList("onAdFailedToLoad NoFill"), events.list);
    }

    @Test
    public void theGameMayShowOrDestroyAnInterstitialFromItsLoadedCallback() throws Exception {
        // The array lets the anonymous listeners reach ads that are created after them.
        InterstitialAd[] ads = new InterstitialAd[2];
        // Game code may re-enter the ad from onAdLoaded: a show from there must still open the
        // screen and fire onAdDisplayed, and a destroy must leave the ad DESTROYED.
        Events shows = new Events() { @Override public void onAdLoaded() { super.onAdLoaded(); ads[0].show(); } };
        Events destroys = new Events() { @Override public void onAdLoaded() { super.onAdLoaded(); ads[1].destroy(); } };
        ads[0] = new InterstitialAd("interstitial_main", shows);
        ads[0].load(game);
        AdServer.waitFor(() -> !shows.list.isEmpty());
        assertEquals(Collections.singletonList("onAdLoaded"), shows.list);
        // The show made inside the callback started the screen's intent, and this call follows it.
        openAdScreen();
        AdServer.waitFor(() -> shows.list.contains("onAdDisplayed"));

        ads[1] = new InterstitialAd("interstitial_main", destroys);
        ads[1].load(game);
        AdServer.waitFor(() -> !destroys.list.isEmpty());
        assertEquals(ZalneliaAdState.DESTROYED, ads[1].getZalneliaAdState());
    }

    /** Records what the game hears, from an interstitial or from the mediation's rewarded video. */
    static class Events implements InterstitialAdListener, MediationRewardedVideoListener {
        final List<String> list = Collections.synchronizedList(new ArrayList<>());
        volatile MediationRewardedVideoAd rewardedAd;

        @Override public void onAdLoaded() { list.add("onAdLoaded"); }
        @Override public void onAdFailedToLoad(ZalneliaAdsError error) { list.add("onAdFailedToLoad " + error.getErrorCode()); }
        @Override public void onAdDisplayed() { list.add("onAdDisplayed"); }
        @Override public void onAdFailedToDisplay(ZalneliaAdsError error) { list.add("onAdFailedToDisplay " + error.getErrorCode()); }
        @Override public void onAdLeftApplication() { list.add("onAdLeftApplication"); }
        @Override public void onAdClosed() { list.add("onAdClosed"); }
        @Override public void onAdLoaded(MediationRewardedVideoAd ad) { rewardedAd = ad; list.add("onAdLoaded"); }
        /**
         * A rewarded failure is recorded the same way as an interstitial failure, and the ad
         * argument is dropped.
         */
        @Override public void onAdFailedToLoad(ZalneliaAdsError error, MediationRewardedVideoAd ad) { onAdFailedToLoad(error); }
        @Override public void onUserRewardEarned(RewardItem rewardItem) { list.add("onUserRewardEarned " + rewardItem.getAmount()); }
    }
}
