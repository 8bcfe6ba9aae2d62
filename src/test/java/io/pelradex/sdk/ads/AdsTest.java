/*
 * Drives the ad flow from event to game callback: advertisementInit or requestAd goes to the
 * Backend, its reply makes AdMobManager load or show an ad, and the test checks the AdAvailable,
 * AdStart, AdFinished and AdNotAvailable messages plus the DidDisplay, DidClose, DidDismiss and
 * NotAvailable events reported back. setUp gives each test a Backend, a SpilUnityActivity acting
 * as the game and an empty message list; tearDown resets AdMobManager and the static
 * RewardedVideoAd.watchedToEnd so no state leaks into the next test. Show replies only record an
 * intent for AdMobAdActivity, so the test builds that activity itself.
 */
package io.pelradex.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.ixdanix.spilsdk.activities.SpilUnityActivity;
import com.ixdanix.spilsdk.ads.admob.AdMobAdActivity;
import com.ixdanix.spilsdk.ads.admob.AdMobManager;
import com.unity3d.player.UnityPlayer;

import backend.Backend;
import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.response.ResponseEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Server-driven ads: the backend's advertisement replies, the ads they start and show, and what the game and the backend get. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private Backend backend;
    /**
     * The running SpilUnityActivity; ads attach to its content view, and shadowOf(game) records
     * the activities it starts.
     */
    private Activity game;
    private PelradexSDK sdk;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app);
        game = Robolectric.buildActivity(SpilUnityActivity.class).setup().get();
        sdk = PelradexSDK.getInstance(app);
        // Activity start-up already sends messages; clearing them leaves only what the test itself
        // causes.
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        backend.stop();
        // AdMobManager.getInstance() outlives the test, so its state is reset against this test's
        // activity.
        AdMobManager.getInstance().resetAdMobManager(game);
        // One test sets this static flag false; restoring true keeps later videos ending with a
        // reward.
        RewardedVideoAd.watchedToEnd = true;
    }

    /** The payload of the last message of this method the game got, or null. */
    private static String received(String method) {
        String payload = null;
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                if (message[1].equals(method)) {
                    // Keeps overwriting, so the last matching message wins.
                    payload = message[2];
                }
            }
        }
        return payload;
    }

    /** Whether the game got a message of this method about this ad type. */
    private static boolean received(String method, String type) {
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                // The type is matched with its quotes, e.g. "banner", so it cannot match as part
                // of a longer word in the payload.
                if (message[1].equals(method) && message[2].contains("\"" + type + "\"")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void requestAd(String adType) throws Exception {
        // A requestAd special event naming the ad type; the Backend's reply decides whether the ad
        // is shown or reported not available.
        sdk.trackSpecialEvent("requestAd", new JSONObject().put("adType", adType), null);
    }

    /** Asks the backend for the ad; its show reply opens AdMobAdActivity, which the device starts. */
    private void watchAd(String adType) throws Exception {
        requestAd(adType);
        // Waits until the show reply has asked the game to start an activity.
        Backend.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so a later watchAd waits for a new one;
        // building the activity from it runs the ad screen.
        Robolectric.buildActivity(AdMobAdActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    @Test
    public void initStartsTheNamedUnitsAndShowPlaysThem() throws Exception {
        sdk.trackSpecialEvent("advertisementInit", null, null);
        // The init reply names the ad units; banner and rewardVideo must both be reported
        // available before anything is shown.
        Backend.until(() -> received("AdAvailable", "banner") && received("AdAvailable", "rewardVideo"));

        // where the game offers the video: the display and the close both report it
        AdMobManager.getInstance().setVideoLocation("shop");
        AdMobManager.getInstance().setVideoRewardType("coins");
        watchAd("rewardVideo");
        // The game's AdFinished and the close report arrive separately, so the wait covers both.
        Backend.until(() -> received("AdFinished", "rewardVideo") && !backend.requests("rewardedVideoDidClose").isEmpty());
        assertEquals("shop", backend.requests("rewardedVideoDidClose").get(0).json("customData").get("location").getAsString());
        assertEquals("coins", backend.requests("rewardedVideoDidClose").get(0).json("customData").get("rewardType").getAsString());
        // AdStart carries an empty payload.
        assertEquals("", received("AdStart"));
        JSONObject finished = new JSONObject(received("AdFinished"));
        assertEquals("close", finished.getString("reason"));
        // The reward uses the reward type set above as currencyId and an amount of 10.
        assertEquals("coins", finished.getJSONObject("reward").getString("currencyId"));
        assertEquals("10", finished.getJSONObject("reward").getString("reward"));
        // Exactly one display report for the single show.
        assertEquals(1, backend.requests("rewardedVideoDidDisplay").size());

        // The interstitial goes the same way; its display report carries conditionId 1 from the
        // reply.
        watchAd("interstitial");
        Backend.until(() -> received("AdFinished", "interstitial") && !backend.requests("interstitialDidClose").isEmpty());
        assertEquals("close", new JSONObject(received("AdFinished")).getString("reason"));
        assertEquals(1, backend.requests("interstitialDidDisplay").get(0).json("customData").get("conditionId").getAsInt());

        requestAd("banner");
        // The banner is expected as the only child of the first view in the activity's content,
        // and visible.
        ViewGroup player = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        Backend.until(() -> player.getChildCount() == 1 && player.getChildAt(0).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRewardVideoLeftEarlyIsDismissedWithoutReward() throws Exception {
        sdk.trackSpecialEvent("advertisementInit", null, null);
        Backend.until(() -> received("AdAvailable", "rewardVideo"));
        // Set after init, so only the video watched below ends early.
        RewardedVideoAd.watchedToEnd = false;

        watchAd("rewardVideo");
        Backend.until(() -> received("AdFinished", "rewardVideo") && !backend.requests("rewardedVideoDidDismiss").isEmpty());
        JSONObject finished = new JSONObject(received("AdFinished"));
        assertEquals("dismiss", finished.getString("reason"));
        // Leaving early reports dismiss with no reward field and sends no close event.
        assertFalse(finished.has("reward"));
        assertTrue(backend.requests("rewardedVideoDidClose").isEmpty());
    }

    @Test
    public void requestsAreNonPersonalisedWithoutConsentAndChildDirectedUnderCoppa() throws Exception {
        // an ad unit AdMob refuses, so every request loads again
        sdk.startAdMob("ca-app-pub-0000000000000001~1000000000", "unknown-unit", AdMobManager.REWARD_VIDEO, null, null);
        // A refused unit gives AdNotAvailable and a rewardedVideoNotAvailable report; lastRequest
        // holds the AdRequest actually built.
        Backend.until(() -> received("AdNotAvailable", "rewardVideo") && !backend.requests("rewardedVideoNotAvailable").isEmpty());
        AdRequest request = AdMobManager.getInstance().getRewardedVideoAd().lastRequest;
        // Without a stored gdprStatus and with COPPA off, the request is non-personalised (npa 1)
        // and not child-directed.
        assertEquals("1", request.extras.getString("npa"));
        assertFalse(request.childDirected);

        // gdprStatus 2 with COPPA on flips both values to npa 0 and childDirected true; messages
        // are cleared so the wait sees the new reply.
        sdk.getStorageUtil().putInt("gdprStatus", 2);
        sdk.setCoppaEnabled(true);
        UnityPlayer.messages.clear();
        AdMobManager.getInstance().requestAdMobRewardVideo(game);
        Backend.until(() -> received("AdNotAvailable", "rewardVideo"));
        request = AdMobManager.getInstance().getRewardedVideoAd().lastRequest;
        assertEquals("0", request.extras.getString("npa"));
        assertTrue(request.childDirected);
        // Both settings are put back so later tests start from the defaults checked above.
        sdk.setCoppaEnabled(false);
        sdk.getStorageUtil().remove("gdprStatus");
    }

    @Test
    public void aShowWithNothingLoadedIsNotAvailable() throws Exception {
        // Leaves nothing loaded for rewardVideo.
        sdk.startAdMob("ca-app-pub-0000000000000001~1000000000", "unknown-unit", AdMobManager.REWARD_VIDEO, null, null);
        Backend.until(() -> received("AdNotAvailable", "rewardVideo"));
        UnityPlayer.messages.clear();

        requestAd("rewardVideo");
        // A show with nothing loaded gives a second NotAvailable report, no AdStart and no started
        // ad activity.
        Backend.until(() -> received("AdNotAvailable", "rewardVideo") && backend.requests("rewardedVideoNotAvailable").size() == 2);
        assertNull(received("AdStart"));
        assertNull(shadowOf(game).peekNextStartedActivity());
    }

    @Test
    public void chartBoostAndHeaderLiftShowWhatTheRepliesName() throws Exception {
        // Replies are built and processed directly, without the Backend: init registers HeaderLift
        // and ChartBoost, and the Chartboost show finishes before processData returns.
        ResponseEvent.Build("{\"name\":\"advertisementInit\",\"type\":\"advertisement\",\"action\":\"init\",\"data\":{\"providers\":"
                + "{\"HeaderLift\":{},\"ChartBoost\":{\"appId\":\"cb-app\",\"appSignature\":\"cb-signature\"}}}}").processData(game);
        ResponseEvent.Build("{\"name\":\"requestAd\",\"type\":\"advertisement\",\"action\":\"show\",\"data\":"
                + "{\"provider\":\"Chartboost\",\"adType\":\"rewardVideo\"}}").processData(game);
        assertEquals("close", new JSONObject(received("AdFinished")).getString("reason"));
        // The reply spells the provider Chartboost, while the network reported to the game is
        // ChartBoost.
        assertEquals("ChartBoost", new JSONObject(received("AdFinished")).getString("network"));

        // A DFP interstitial is shown through HeaderLift, and its close report keeps conditionId 4
        // from the reply.
        ResponseEvent.Build("{\"name\":\"requestAd\",\"type\":\"advertisement\",\"action\":\"show\",\"data\":"
                + "{\"provider\":\"DFP\",\"adType\":\"interstitial\",\"conditionId\":4}}").processData(game);
        assertEquals("HeaderLift", new JSONObject(received("AdFinished")).getString("network"));
        Backend.until(() -> !backend.requests("interstitialDidClose").isEmpty());
        assertEquals(4, backend.requests("interstitialDidClose").get(0).json("customData").get("conditionId").getAsInt());
    }
}
