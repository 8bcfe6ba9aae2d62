/*
 * Robolectric tests that drive banners the way the game's Unity layer does, against the local
 * AdServer. Initialization fetches a named config, a UnityBannerAd is created and loaded, and an
 * Events listener records the name of each event it receives. The static helpers take the activity
 * and the listener as arguments so that the other test classes in the package can share them.
 * Lists are synchronized and read through copies, because callbacks and server requests may arrive
 * on other threads while the test polls through AdServer.waitFor. Refresh timers are advanced by
 * idling the main looper rather than by waiting real time.
 */
package com.zalnelia.sdk.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixdanix.spilsdk.activities.SpilUnityActivity;
import com.zalnelia.sdk.ads.config.models.ZalneliaSDKConfig;
import com.zalnelia.sdk.ads.core.banner.BannerAdSize;
import com.zalnelia.sdk.ads.core.banner.BannerAdView;
import com.zalnelia.sdk.ads.core.base.web.AdWebView;
import com.zalnelia.sdk.ads.internal.SDKDependencyProvider;
import com.zalnelia.sdk.ads.mediation.adapter.ZalneliaMediationAdapter;
import com.zalnelia.sdk.ads.mediation.admob.AdMobMediationAdapter;
import com.zalnelia.sdk.ads.unity.banner.BannerAdPositionUtils;
import com.zalnelia.sdk.ads.unity.banner.UnityBannerAd;
import com.zalnelia.sdk.ads.unity.banner.UnityBannerAdListener;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import adserver.AdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad SDK's jobs, as the Unity game drives them, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    Activity game;
    Events events = new Events();

    @Before
    public void start() throws Exception {
        game = Robolectric.buildActivity(SpilUnityActivity.class).setup().get();
        AdServer.start();
        // The request log is shared across tests, so it is cleared here to give each test an empty
        // log.
        AdServer.requests.clear();
    }

    @After
    public void stop() {
        AdServer.stop();
    }

    /**
     * Returns only after ZalneliaAds reports it is initialized, so the caller can load right away;
     * ZalneliaAds.initialize on its own returns before that point.
     */
    static void initialize(Activity game, String configName) throws InterruptedException {
        ZalneliaAds.initialize(game, configName);
        AdServer.waitFor(ZalneliaAds::isInitialized);
    }

    static ZalneliaSDKConfig config() {
        return SDKDependencyProvider.getZalneliaSDKConfigProvider().getZalneliaSDKConfig();
    }

    /**
     * Counts the logged requests that start with the given prefix, so "/ad?" matches every ad
     * request and a longer prefix pins down the placement. The log is copied first so that
     * requests arriving during the stream do not disturb it.
     */
    static long count(String request) {
        return new ArrayList<>(AdServer.requests).stream().filter(r -> r.startsWith(request)).count();
    }

    /** The banner view UnityBannerAd placed in the game's content. */
    static BannerAdView bannerView(Activity game) {
        // Only direct children of the content frame are searched, and null means no banner view is
        // attached, which is how tests confirm that destroy removed it.
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof BannerAdView) {
                return (BannerAdView) content.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the view itself when it matches, otherwise the first match
     * among its children in child order, or null if there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Loads a banner of the ad unit and waits for its first event. */
    static UnityBannerAd loadBanner(Activity game, Events events, String adUnitId) throws InterruptedException {
        // Counting from the list's size before the load lets the wait work with a listener that
        // already holds events from earlier loads.
        int before = events.list.size();
        UnityBannerAd banner = new UnityBannerAd(game, events);
        banner.create(adUnitId, BannerAdSize.BANNER, BannerAdPositionUtils.POSITION_BOTTOM);
        banner.loadAd();
        // The wait ends on any event, success or failure, so callers must check which event
        // arrived.
        AdServer.waitFor(() -> events.list.size() > before);
        return banner;
    }

    @Test
    public void initializationFetchesTheConfigAndStartsItsNetworks() throws Exception {
        initialize(game, "demo_game");

        // The config is fetched once, and its networks become adapters looked up by id: id 1 maps
        // to the own network's adapter and id 2 to the AdMob one.
        assertEquals(1, count("/config/demo_game.json"));
        assertEquals(30, config().getBannerRefreshRate());
        assertTrue(SDKDependencyProvider.getMediationAdapter(1) instanceof ZalneliaMediationAdapter);
        assertTrue(SDKDependencyProvider.getMediationAdapter(2) instanceof AdMobMediationAdapter);
    }

    @Test
    public void configFallsBackToTheLocalOneAfterRetriesAndWhenTheServerIsDown() throws Exception {
        // A config the server does not have is requested three times in all, and the SDK then uses
        // its local config, which lists no ad configs.
        initialize(game, "unknown_game");
        assertEquals(3, count("/config/unknown_game.json"));
        assertEquals(0, config().getAdConfigs().size());

        initialize(game, "demo_game");
        // With the server stopped after a successful initialization, initializing again also
        // yields the local config, with one network and no ad configs, instead of keeping the
        // config loaded before.
        AdServer.stop();
        initialize(game, "demo_game");
        assertEquals(0, config().getAdConfigs().size());
        assertEquals(1, config().getAdNetworks().size());
    }

    @Test
    public void htmlBannerShowsAtItsPositionWithThePrivacyLabelAndRefreshesWhileVisible() throws Exception {
        initialize(game, "demo_game");
        UnityBannerAd banner = loadBanner(game, events, "banner_main");
        assertEquals(Collections.singletonList("onAdLoaded"), events.list);

        banner.show();
        AdServer.waitFor(() -> events.list.contains("onAdDisplayed"));
        BannerAdView view = bannerView(game);
        assertTrue(view.isShown());
        // POSITION_BOTTOM places the view at the bottom, centred horizontally, in the content
        // frame.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
        AdWebView ad = find(view, AdWebView.class);
        assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("Puzzle Quest: play now"));
        TextView label = find(view, TextView.class);
        assertEquals("Ads by Northwind", label.getText().toString());
        // The displayed creative's burl is requested exactly once.
        AdServer.waitFor(() -> count("/burl?crid=html-1") == 1);

        ((View) label.getParent()).performClick();
        Intent privacy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://www.bluefield-media.example/privacy-policy/", privacy.getDataString());
        // A navigation intercepted by the ad's WebView counts as a click that leaves the app.
        shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, request("https://example.org/puzzle-quest"));
        AdServer.waitFor(() -> events.list.contains("onAdLeftApplication"));

        // With a refresh rate of 30 seconds, idling 29 seconds brings no new request, and the 30th
        // second brings the second ad request and a second onAdLoaded.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertEquals(1, count("/ad?"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AdServer.waitFor(() -> count("/ad?") == 2 && events.count("onAdLoaded") == 2);

        banner.hide();
        AdServer.waitFor(() -> events.list.contains("onAdHide"));
        // While the banner is hidden it does not refresh: 90 more seconds, three refresh periods,
        // leave the count of ad requests at 2.
        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
        assertEquals(2, count("/ad?"));
        banner.destroy();
        // destroy removes the banner view from the content frame.
        AdServer.waitFor(() -> bannerView(game) == null);
    }

    @Test
    public void imageBannerShowsItsPictureLinkedToItsClickUrl() throws Exception {
        initialize(game, "demo_game");
        loadBanner(game, events, "banner_image");

        String page = shadowOf(find(bannerView(game), AdWebView.class)).getLastLoadDataWithBaseURL().data;
        // An image creative is written as an img inside a link to its click URL, with the image
        // served by the local AdServer.
        assertTrue(page.contains("<a href=\"https://example.org/puzzle-quest\"><img src=\"http://127.0.0.1:18731/creative/banner.png\""));
    }

    @Test
    public void adMobServesWhenFirstInTheAdUnitsSources() throws Exception {
        initialize(game, "demo_game");
        loadBanner(game, events, "banner_admob");

        assertEquals("onAdLoaded", events.list.get(0));
        AdView adView = find(bannerView(game), AdView.class);
        assertEquals("AdMob ad ca-app-pub-1111111111111111/2222222222", find(adView, TextView.class).getText().toString());
        // The AdMob adapter serves the ad with the configured unit id, and the own network's ad
        // endpoint is never called.
        assertEquals(0, count("/ad?"));
    }

    @Test
    public void noFillEndsInOnAdFailedToLoad() throws Exception {
        initialize(game, "demo_game");
        loadBanner(game, events, "banner_nofill");

        // A no-fill reply ends in a single NoFill failure after exactly one request, with no
        // retry.
        assertEquals(Collections.singletonList("onAdFailedToLoad NoFill"), events.list);
        assertEquals(1, count("/ad?placement=banner_nofill"));
    }

    /**
     * Minimal WebResourceRequest for calling shouldOverrideUrlLoading directly: a main-frame GET
     * with a user gesture, no headers and no redirect.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** The Unity game's listener: records each event by name. */
    static class Events implements UnityBannerAdListener {
        final List<String> list = Collections.synchronizedList(new ArrayList<>());

        long count(String event) {
            return new ArrayList<>(list).stream().filter(event::equals).count();
        }

        @Override public void onAdLoaded() { list.add("onAdLoaded"); }
        /**
         * Failures are recorded with their error code so that tests can compare a single string,
         * for example "onAdFailedToLoad NoFill".
         */
        @Override public void onAdFailedToLoad(ZalneliaAdsError error) { list.add("onAdFailedToLoad " + error.getErrorCode()); }
        @Override public void onAdDisplayed() { list.add("onAdDisplayed"); }
        @Override public void onAdFailedToDisplay(ZalneliaAdsError error) { list.add("onAdFailedToDisplay " + error.getErrorCode()); }
        @Override public void onAdLeftApplication() { list.add("onAdLeftApplication"); }
        @Override public void onAdClosed() { list.add("onAdClosed"); }
        @Override public void onAdHide() { list.add("onAdHide"); }
    }
}
