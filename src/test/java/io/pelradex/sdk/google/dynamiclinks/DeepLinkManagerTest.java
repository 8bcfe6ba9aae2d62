/*
 * Feeds deep links to the SDK either as the VIEW intent that starts SpilUnityActivity or through
 * DeepLinkManager.processDeepLink, and checks the route each link takes. A plain link reports
 * deepLinkClicked to the Backend and DeepLinkReceived to the game, a token link gives
 * RewardTokenReceived, a type=attribution link sends an attribution event, and a splashscreen link
 * requests a splash screen. A repeated link is handled once.
 */
package io.pelradex.sdk.google.dynamiclinks;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.ixdanix.spilsdk.activities.SpilUnityActivity;
import com.unity3d.player.UnityPlayer;

import backend.Backend;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkManagerTest {
    /**
     * Query parameters added to this base choose how a link is handled.
     */
    private static final String LINK = "https://127.0.0.1/link";
    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app);
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Collects every payload for the method in arrival order, so tests can count repeats as well
     * as read the first.
     */
    private static List<String> unity(String method) {
        List<String> found = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                if (message[1].equals(method)) {
                    found.add(message[2]);
                }
            }
        }
        return found;
    }

    @Test
    public void linkThatOpensTheGameReachesTheGameAndTheBackend() throws Exception {
        String link = LINK + "?level=3";
        // The link arrives as the data of the launching intent.
        Robolectric.buildActivity(SpilUnityActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        Backend.until(() -> !backend.requests("deepLinkClicked").isEmpty());
        assertEquals(link, backend.requests("deepLinkClicked").get(0).json("customData").get("deepLink").getAsString());
        assertEquals(link, new JSONObject(unity("DeepLinkReceived").get(0)).getString("deepLink"));
    }

    @Test
    public void rewardLinkHandsTheDecodedRewardToTheGame() throws Exception {
        String reward = "[{\"id\":\"gems\",\"type\":\"CURRENCY\",\"amount\":5},{\"id\":7,\"type\":\"ITEM\",\"amount\":1}]";
        // The reward is URL-encoded JSON; the game receives it decoded, with rewardType deeplink.
        DeepLinkManager.processDeepLink(app, LINK + "?token=T1&reward=" + URLEncoder.encode(reward, "UTF-8"));
        JSONObject received = new JSONObject(unity("RewardTokenReceived").get(0));
        assertEquals("T1", received.getString("token"));
        assertEquals("deeplink", received.getString("rewardType"));
        JSONArray rewards = received.getJSONArray("reward");
        // a string id becomes the externalId, a numeric one stays the id
        assertEquals("gems", rewards.getJSONObject(0).getString("externalId"));
        assertTrue(!rewards.getJSONObject(0).has("id"));
        assertEquals(7, rewards.getJSONObject(1).getInt("id"));
        assertEquals(5, rewards.getJSONObject(0).getInt("amount"));
        // A reward link is still reported to the game once as DeepLinkReceived.
        assertEquals(1, unity("DeepLinkReceived").size());
    }

    @Test
    public void rewardThatIsNotJsonGivesTheTokenWithNoReward() throws Exception {
        // A reward that is not JSON still passes the token, with an empty reward array.
        DeepLinkManager.processDeepLink(app, LINK + "?token=T2&reward=gems");
        JSONObject received = new JSONObject(unity("RewardTokenReceived").get(0));
        assertEquals("T2", received.getString("token"));
        assertEquals(0, received.getJSONArray("reward").length());
    }

    @Test
    public void attributionLinkSendsItsParametersAndNothingElse() throws Exception {
        // Every query parameter, type and token included, goes into the attribution event's
        // customData, and despite the token the game gets neither a reward token nor
        // DeepLinkReceived.
        DeepLinkManager.processDeepLink(app, LINK + "?type=attribution&campaign=spring&token=T3");
        Backend.until(() -> !backend.requests("attribution").isEmpty() && !backend.requests("deepLinkClicked").isEmpty());
        com.google.gson.JsonObject customData = backend.requests("attribution").get(0).json("customData");
        assertEquals("spring", customData.get("campaign").getAsString());
        assertEquals("attribution", customData.get("type").getAsString());
        assertEquals("T3", customData.get("token").getAsString());
        assertTrue(unity("RewardTokenReceived").isEmpty());
        assertTrue(unity("DeepLinkReceived").isEmpty());
    }

    @Test
    public void splashScreenLinkRequestsItFromTheBackend() throws Exception {
        // The splashscreen value becomes the type of the requestSplashscreen event, whose reply
        // opens the splash screen; no reward token is produced.
        DeepLinkManager.processDeepLink(app, LINK + "?splashscreen=easter");
        Backend.until(() -> !unity("SplashScreenOpen").isEmpty());
        assertEquals("easter", backend.requests("requestSplashscreen").get(0).json("customData").get("type").getAsString());
        assertTrue(unity("RewardTokenReceived").isEmpty());
    }

    @Test
    public void sameLinkAgainIsNotProcessedTwice() throws Exception {
        String link = LINK + "?once=1";
        DeepLinkManager.processDeepLink(app, link);
        DeepLinkManager.processDeepLink(app, link);
        // settle runs before counting, so a late second send would show up in the counts below.
        backend.settle();
        assertEquals(1, backend.requests("deepLinkClicked").size());
        assertEquals(1, unity("DeepLinkReceived").size());
    }
}
