/*
 * Sends one event at a time through PelradexSDK.trackEvent, waits for the reply to turn into a
 * UnityPlayer message, and checks both that message and the state the reply leaves in its manager.
 * backend.answer switches an event to another reply file to reach error and not-available
 * branches, and ResponseEvent.Build(...).processData feeds hand-written replies directly for
 * shapes the files lack. Only messages addressed to PelradexSDK count, and the last message of a
 * method wins. Because a wait ends as soon as any message of the method exists, each test waits
 * only on methods it has not yet received.
 */
package io.pelradex.sdk.events.response;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import backend.Backend;
import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.config.internal.PelradexConfigManager;
import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.gamedata.PelradexGameDataManager;
import io.pelradex.sdk.web.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each reply type, sent by the backend stand-in in answer to an event, through DataSender,
 * ResponseEvent.Build and processData to its manager and the game's callback (the promotions
 * replies: IAPUtilTest, where a promoted package is bought).
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyTypesTest {
    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app);
        // Cleared under the list's lock, the same one the readers below take.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void send(String eventName, String... customData) {
        Event event = new Event(app);
        event.setName(eventName);
        // customData comes as key, value pairs; an odd count makes customData[i + 1] throw.
        for (int i = 0; i < customData.length; i += 2) {
            event.addCustomData(customData[i], customData[i + 1]);
        }
        PelradexSDK.getInstance(app).trackEvent(event, null);
    }

    /** Waits for the game's message and returns its text. */
    private static String unity(String method) throws InterruptedException {
        // Returns at once if a message of this method already exists, so waiting twice on one
        // method would read the old payload.
        Backend.until(() -> last(method) != null);
        return last(method);
    }

    private static String last(String method) {
        synchronized (UnityPlayer.messages) {
            String found = null;
            for (String[] message : UnityPlayer.messages) {
                // Only messages sent to the PelradexSDK object count, and a later match replaces
                // an earlier one.
                if (message[0].equals("PelradexSDK") && message[1].equals(method)) {
                    found = message[2];
                }
            }
            return found;
        }
    }

    private Intent startedWebView() {
        // Consumes the next started activity and fails unless it is WebViewActivity; with no
        // started activity the null intent throws here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void gameDataReachesManagerAndGameAndIncompleteDataIsRefused() throws Exception {
        send("requestGameData");
        JSONObject gameData = new JSONObject(unity("GameDataAvailable"));
        // The default reply holds three items and a shop whose first entry has bundleId 100; ids
        // the reply does not hold as that kind, such as gacha 10 or item 99, look up as null.
        assertEquals(3, gameData.getJSONArray("items").length());
        assertEquals(100, gameData.getJSONArray("shop").getJSONObject(0).getJSONArray("entries").getJSONObject(0).getInt("bundleId"));
        PelradexGameDataManager manager = PelradexGameDataManager.getInstance(app);
        assertEquals(11, manager.getItem(11).getId());
        assertEquals(20, manager.getGacha(20).getId());
        assertNull(manager.getGacha(10));
        assertNull(manager.getItem(99));

        // without bundles and shop: an error, and the data held stays
        backend.answer("requestGameData", "gamedata-error.json");
        // With gamedata-error.json the error name passed to the game is LoadFailed, and item 11 is
        // still found afterwards.
        send("requestGameData");
        assertEquals("LoadFailed", new JSONObject(unity("GameDataError")).getJSONObject("error").getString("name"));
        assertNotNull(manager.getItem(11));

        // a shop tab without entries is an empty tab, and the rest of the data still arrives
        ResponseEvent.Build("{\"name\":\"requestGameData\",\"type\":\"gamedata\",\"action\":\"request\",\"data\":"
                + "{\"shop\":[{\"name\":\"Soon\"}],\"items\":[{\"id\":12}],\"bundles\":[],\"currencies\":[]}}").processData(app);
        // processData has delivered before it returns, so last is read directly rather than waited
        // on.
        assertEquals(0, new JSONObject(last("GameDataAvailable")).getJSONArray("shop").getJSONObject(0).getJSONArray("entries").length());
        assertNotNull(manager.getItem(12));
    }

    @Test
    public void gameConfigOverlaysSdkConfigAndReachesGame() throws Exception {
        // Read first, to show that the game config changes compressionThreshold to 2048 yet leaves
        // subDomain as it was.
        String subDomain = PelradexConfigManager.getInstance(app).spil.subDomain;
        send("requestGameConfig");
        assertEquals(40, new JSONObject(unity("ConfigDataUpdated")).getJSONObject("levels").getInt("maxLevel"));
        assertEquals(2048, PelradexConfigManager.getInstance(app).spil.compressionThreshold);
        assertEquals(subDomain, PelradexConfigManager.getInstance(app).spil.subDomain);
    }

    @Test
    public void localizationRequestNotAvailableAndIncomplete() throws Exception {
        // The locale travels as customData; the reply comes back for de and translates play to
        // Play.
        send("requestLocalization", "locale", "de");
        JSONObject localization = new JSONObject(unity("LocalizationAvailable"));
        assertEquals("de", localization.getString("locale"));
        assertEquals("Play", localization.getJSONObject("translations").getString("play"));

        backend.answer("requestLocalization", "localization-notavailable.json");
        send("requestLocalization", "locale", "de");
        // Not available carries an empty payload.
        assertEquals("", unity("LocalizationNotAvailable"));

        // A reply with a locale but no translations gives LocalizationError named LoadFailed.
        ResponseEvent.Build("{\"name\":\"requestLocalization\",\"type\":\"localization\",\"action\":\"request\",\"data\":{\"locale\":\"fr\"}}").processData(app);
        assertEquals("LoadFailed", new JSONObject(last("LocalizationError")).getJSONObject("error").getString("name"));
    }

    @Test
    public void missionConfigurationKeepsPropertiesAndObjectiveData() throws Exception {
        // containers and missions arrive as JSON strings inside the payload, hence the nested
        // parse; custom properties, objective data and gameUnlocks are kept.
        send("requestMissions");
        JSONObject config = new JSONObject(unity("MissionConfigurationAvailable"));
        assertEquals("blue", new JSONArray(config.getString("containers")).getJSONObject(0).getJSONObject("properties").getString("color"));
        JSONObject mission = new JSONArray(config.getString("missions")).getJSONObject(0);
        assertEquals(3, mission.getJSONArray("objectives").getJSONObject(0).getJSONObject("data").getInt("count"));
        assertEquals(10, mission.getJSONObject("gameUnlocks").getInt("level"));
    }

    @Test
    public void assetBundlesReachGame() throws Exception {
        send("requestAssetBundles");
        // The payload is a JSON array of bundles.
        assertEquals("winter", new JSONArray(unity("AssetBundlesAvailable")).getJSONObject(0).getString("name"));
    }

    @Test
    public void overlayOpensWebViewOnTheGivenUrl() throws Exception {
        send("requestOverlay", "name", "news");
        // The SDK's child-activity flag turns true once the overlay opens; the started intent
        // names the event as eventName.
        Backend.until(() -> PelradexSDK.getInstance(app).isShowingChildActivity);
        Intent intent = startedWebView();
        assertEquals("news", intent.getStringExtra("eventName"));

        // Creating the activity from that intent loads the overlay URL for news in a WebView that
        // is the first child of the content view.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebView webView = (WebView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://127.0.0.1/overlay/news", shadowOf(webView).getLastLoadedUrl());
        // getActivity returns the live instance until destroy, which also clears the SDK's
        // child-activity flag.
        assertEquals(controller.get(), WebViewActivity.getActivity());
        controller.destroy();
        assertNull(WebViewActivity.getActivity());
        assertFalse(PelradexSDK.getInstance(app).isShowingChildActivity);
    }

    @Test
    public void splashScreenOpensOrIsNotAvailable() throws Exception {
        // An open reply notifies the game with an empty payload and starts WebViewActivity with
        // the splash screen page as webViewUrl.
        PelradexSDK.getInstance(app).requestSplashScreen("sale");
        assertEquals("", unity("SplashScreenOpen"));
        assertEquals("https://127.0.0.1/splashscreen/sale", startedWebView().getStringExtra("webViewUrl"));

        backend.answer("requestSplashscreen", "splashscreen-notavailable.json");
        PelradexSDK.getInstance(app).requestSplashScreen("sale");
        assertEquals("", unity("SplashScreenNotAvailable"));
    }

    @Test
    public void dailyBonusOpensCollectsAndReportsErrors() throws Exception {
        // Open, reward, error and not-available go to different methods, so each wait sees a fresh
        // message.
        send("requestDailyBonus");
        assertEquals("", unity("DailyBonusOpen"));
        assertEquals("https://127.0.0.1/dailybonus", startedWebView().getStringExtra("webViewUrl"));

        send("collectDailyBonus");
        // DailyBonusReward's payload is an array of rewards; the first has id 1 and amount 50.
        JSONObject reward = new JSONArray(unity("DailyBonusReward")).getJSONObject(0);
        assertEquals(1, reward.getInt("id"));
        assertEquals(50, reward.getInt("amount"));

        backend.answer("collectDailyBonus", "dailybonus-error.json");
        send("collectDailyBonus");
        assertEquals("DailyBonusServerError", new JSONObject(unity("DailyBonusError")).getJSONObject("error").getString("name"));

        backend.answer("requestDailyBonus", "dailybonus-notavailable.json");
        send("requestDailyBonus");
        assertEquals("", unity("DailyBonusNotAvailable"));

        // a daily bonus without a page is the game's to show
        ResponseEvent.Build("{\"name\":\"dailybonus\",\"type\":\"overlay\",\"action\":\"show\",\"data\":{\"day\":3}}").processData(app);
        // The day from the overlay reply reaches the game unchanged.
        assertEquals(3, new JSONObject(last("DailyBonusAvailable")).getInt("day"));
    }

    @Test
    public void claimedRewardTokenOrItsFailure() throws Exception {
        // Token and rewardType travel as customData; the claim echoes rewardType, and the reply
        // used names the reward T1-gems.
        send("claimToken", "token", "T1", "rewardType", "deeplink");
        JSONObject claimed = new JSONObject(unity("RewardTokenClaimed"));
        assertEquals("T1-gems", claimed.getJSONArray("reward").getJSONObject(0).getString("externalId"));
        assertEquals("deeplink", claimed.getString("rewardType"));

        backend.answer("claimToken", "reward-claim-failed.json");
        send("claimToken", "token", "T1", "rewardType", "deeplink");
        assertEquals("token T1 already claimed", new JSONObject(unity("RewardTokenClaimFailed")).getString("error"));
    }

    @Test
    public void socialLoginTokenGoesWithEventsUntilLogout() throws Exception {
        // A successful login stores a token derived from the uid, e.g. uid abc gives token-abc,
        // which the logout request then carries as spilToken before logout clears it.
        send("userLogin", "socialProvider", "facebook", "socialId", "42");
        assertEquals("facebook", new JSONObject(unity("LoginSuccessful")).getString("socialProvider"));
        String uid = PelradexSDK.getInstance(app).getPelradexUID();
        assertEquals("token-" + uid, PelradexSDK.getInstance(app).getPelradexToken());

        send("userLogout");
        unity("LogoutSuccessful");
        assertEquals("token-" + uid, backend.requests("userLogout").get(0).params.get("spilToken"));
        assertNull(PelradexSDK.getInstance(app).getPelradexToken());

        backend.answer("userLogin", "login-error.json");
        // A failed login passes on the reply's error text and leaves no token stored.
        send("userLogin", "socialProvider", "google", "socialId", "7");
        assertEquals("google refused the login", new JSONObject(unity("LoginFailed")).getString("error"));
        assertNull(PelradexSDK.getInstance(app).getPelradexToken());
    }

    @Test
    public void serverTimeOrItsError() throws Exception {
        send("requestServerTime");
        // serverTime is in milliseconds and is only checked to lie within a minute of the local
        // clock.
        long serverTime = new JSONObject(unity("ServerTimeRequestSuccess")).getLong("serverTime");
        assertTrue(Math.abs(System.currentTimeMillis() - serverTime) < 60000);

        backend.answer("requestServerTime", "servertime-error.json");
        send("requestServerTime");
        assertEquals("ServerTimeRequestError", new JSONObject(unity("ServerTimeRequestFailed")).getJSONObject("error").getString("name"));
    }

    @Test
    public void moreAppsOrNone() throws Exception {
        send("requestMoreApps");
        // The default reply lists ru.rendano.puzzle first.
        assertEquals("ru.rendano.puzzle", new JSONArray(unity("MoreAppsAvailable")).getJSONObject(0).getString("packageName"));

        backend.answer("requestMoreApps", "moreapps-notavailable.json");
        send("requestMoreApps");
        assertEquals("", unity("MoreAppsNotAvailable"));

        // a list without apps is none
        ResponseEvent.Build("{\"name\":\"requestMoreApps\",\"type\":\"moreapps\",\"action\":\"request\",\"data\":{\"apps\":[]}}").processData(app);
        // Counted rather than read with last, because a second message of the same method could
        // not be told apart from the first.
        assertEquals(2, UnityPlayer.messages.stream().filter(m -> m[1].equals("MoreAppsNotAvailable")).count());
    }
}
