/*
 * Robolectric tests of the rules beneath the banner jobs: how an ad reply is classed as an error,
 * how the mediation selector walks an ad unit's sources, which failures and settings reach the
 * game or the requests, and how MRAID creatives are wrapped into a page. Each test starts a game
 * activity and the local AdServer with an empty request log. The initialize, loadBanner, count and
 * view-search helpers come from AdSdkTest. stop resets the test-mode and COPPA settings, because
 * they belong to ZalneliaAds rather than to one test.
 */
package com.zalnelia.sdk.ads;

import android.app.Activity;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.gson.Gson;
import com.ixdanix.spilsdk.activities.SpilUnityActivity;
import com.zalnelia.sdk.ads.config.models.ZalneliaSDKConfig;
import com.zalnelia.sdk.ads.core.banner.BannerAdSize;
import com.zalnelia.sdk.ads.core.request.AdFormat;
import com.zalnelia.sdk.ads.internal.SDKDependencyProvider;
import com.zalnelia.sdk.ads.mediation.selector.MediationAdapterSelector;
import com.zalnelia.sdk.ads.mraid.internal.MraidHtmlProcessor;
import com.zalnelia.sdk.ads.providers.improvedigital.ImproveDigitalParser;
import com.zalnelia.sdk.ads.unity.banner.BannerAdPositionUtils;
import com.zalnelia.sdk.ads.unity.banner.UnityBannerAd;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import adserver.AdServer;

import static com.zalnelia.sdk.ads.AdSdkTest.bannerView;
import static com.zalnelia.sdk.ads.AdSdkTest.count;
import static com.zalnelia.sdk.ads.AdSdkTest.find;
import static com.zalnelia.sdk.ads.AdSdkTest.initialize;
import static com.zalnelia.sdk.ads.AdSdkTest.loadBanner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules and error paths the ad SDK's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkRulesTest {
    Activity game;
    /**
     * This listener is passed to every banner in a test, and its list records event names in the
     * order they arrive.
     */
    AdSdkTest.Events events = new AdSdkTest.Events();

    @Before
    public void start() throws Exception {
        game = Robolectric.buildActivity(SpilUnityActivity.class).setup().get();
        AdServer.start();
        // The request log persists across tests, so it is cleared here to let each test count from
        // zero.
        AdServer.requests.clear();
    }

    @After
    public void stop() {
        // Without this reset, test mode and COPPA set by one test would still be on for the next
        // test's requests.
        ZalneliaAds.getSettings().setTestModeEnabled(false);
        ZalneliaAds.getSettings().setCOPPACompliant(false);
        AdServer.stop();
    }

    /**
     * Parses a reply as a banner and returns the error code of the ZalneliaAdsError it throws. A
     * reply that parses without error fails the test; the trailing return is never reached,
     * because fail throws.
     */
    private static ErrorCodes parseError(String response) {
        try {
            new ImproveDigitalParser().parseResponse(response, AdFormat.BANNER);
        } catch (ZalneliaAdsError error) {
            return error.getErrorCode();
        }
        fail("parsed " + response);
        return null;
    }

    @Test
    public void adReplyWithoutAnAdIsNoFillOnlyForNoAdAndInvalidOtherwise() {
        // Only an error reply whose errorCode is NO_AD counts as no fill. Any other error code, a
        // reply typed html that carries markup, a reply with no type, and text that is not JSON
        // all give InvalidResponse.
        assertEquals(ErrorCodes.NoFill, parseError("{\"type\":\"error\",\"errorCode\":\"NO_AD\",\"subErrorCode\":\"x\"}"));
        assertEquals(ErrorCodes.InvalidResponse, parseError("{\"type\":\"error\",\"errorCode\":\"TIMEOUT\",\"subErrorCode\":\"x\"}"));
        assertEquals(ErrorCodes.InvalidResponse, parseError("{\"type\":\"html\",\"adm\":\"<b>ad</b>\"}"));
        assertEquals(ErrorCodes.InvalidResponse, parseError("{\"adm\":\"<b>ad</b>\"}"));
        assertEquals(ErrorCodes.InvalidResponse, parseError("not json"));
    }

    @Test
    public void selectorPassesOverNetworksWithoutAdapterAndUnlistedUnitsGoToTheDefaultNetwork() throws Exception {
        initialize(game, "demo_game");
        // Unit "unit" lists two sources in order: first one on network 9, which adNetworks does
        // not define, and then one on network 1 with its own unit id, own_unit.
        ZalneliaSDKConfig config = new Gson().fromJson("{\"adNetworks\":[{\"id\":1,\"name\":\"IMPROVE_DIGITAL\"}],"
                + "\"zalneliaAdsConfigs\":[{\"adUnitId\":\"unit\",\"adSources\":["
                + "{\"adUnitId\":\"elsewhere\",\"networkId\":9},{\"adUnitId\":\"own_unit\",\"networkId\":1}]}]}",
                ZalneliaSDKConfig.class);
        MediationAdapterSelector selector = SDKDependencyProvider.getMediationAdapterSelectorFactory()
                .createWithAdUnitId("unit", config);

        // The selector skips the network-9 source, which has no adapter, so its first answer is
        // network 1's adapter and 1 becomes the current network.
        assertSame(SDKDependencyProvider.getMediationAdapter(1), selector.getNextMediationAdapter());
        assertEquals(1, selector.getCurrentNetworkId());
        // A request for network 1 carries that source's own unit id, not the unit id the game
        // asked for.
        assertEquals("own_unit", SDKDependencyProvider.getMediationBannerAdRequestFactory()
                .createRequest(1, BannerAdSize.BANNER, "unit", false, config).getAdUnitId());
        // Once every source has been used, the selector returns null; reset makes it start again
        // from the first source.
        assertNull(selector.getNextMediationAdapter());
        selector.reset();
        assertSame(SDKDependencyProvider.getMediationAdapter(1), selector.getNextMediationAdapter());

        // A unit missing from zalneliaAdsConfigs still gets network 1's adapter, and its request
        // keeps the game's unit id because no source supplies another one.
        MediationAdapterSelector unlisted = SDKDependencyProvider.getMediationAdapterSelectorFactory()
                .createWithAdUnitId("other", config);
        assertSame(SDKDependencyProvider.getMediationAdapter(1), unlisted.getNextMediationAdapter());
        assertEquals("other", SDKDependencyProvider.getMediationBannerAdRequestFactory()
                .createRequest(1, BannerAdSize.BANNER, "other", false, config).getAdUnitId());
    }

    @Test
    public void aFailedSourceHandsTheBannerToTheNextOne() throws Exception {
        initialize(game, "demo_game");
        // The game hears a single onAdLoaded and the server saw one request for placement
        // banner_image, so the earlier source's failure never reached the listener.
        loadBanner(game, events, "banner_waterfall");

        assertEquals(Collections.singletonList("onAdLoaded"), events.list);
        assertEquals(1, count("/ad?placement=banner_image"));
    }

    @Test
    public void bannerFailsBeforeInitializationAndWithoutAdUnitId() throws Exception {
        // Calling ZalneliaAds.initialize without the helper's wait lets the load start while
        // initialization is still running, and the load fails with NotInitialized.
        ZalneliaAds.initialize(game, "demo_game");
        loadBanner(game, events, "banner_main");
        assertEquals("onAdFailedToLoad NotInitialized", events.list.get(0));

        // After initialization has finished, an empty ad unit id fails with NullPlacementId.
        AdServer.waitFor(ZalneliaAds::isInitialized);
        loadBanner(game, events, "");
        assertEquals("onAdFailedToLoad NullPlacementId", events.list.get(1));
    }

    @Test
    public void testModeAndCoppaReachTheRequests() throws Exception {
        initialize(game, "demo_game");
        // Both flags are set after initialization, which shows that they apply to later requests
        // without initializing again.
        ZalneliaAds.getSettings().setTestModeEnabled(true);
        ZalneliaAds.getSettings().setCOPPACompliant(true);

        loadBanner(game, events, "banner_admob");
        // In test mode the AdMob banner gets a different unit id from the one used in the plain
        // AdMob load, and COPPA sets the child-directed tag in the Mobile Ads request
        // configuration.
        assertEquals("AdMob ad ca-app-pub-3940256099942544/6300978111",
                find(find(bannerView(game), AdView.class), TextView.class).getText().toString());
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE,
                MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());

        // the AdMob banner's onAdDisplayed may end loadBanner's wait, so the request is waited for
        loadBanner(game, events, "banner_main");
        // The own network's ad request carries test mode and COPPA as test=1 and coppa=1, after
        // the placement, format, type, app, size and dimension parameters.
        AdServer.waitFor(() -> count("/ad?placement=banner_html&format=BANNER&type=DISPLAY&app=ru.rendano.splash"
                + "&size=320x50_mb&w=320&h=50&test=1&coppa=1") == 1);
    }

    @Test
    public void destroyedBannerTellsTheGameNothingMore() throws Exception {
        initialize(game, "demo_game");
        UnityBannerAd banner = new UnityBannerAd(game, events);
        banner.create("banner_main", BannerAdSize.BANNER, BannerAdPositionUtils.POSITION_TOP);
        // Loads, destroys and then loads again: the second load must start no request, and the
        // reply to the first one must produce no callback.
        banner.loadAd();
        banner.destroy();
        banner.loadAd();
        AdServer.waitFor(() -> bannerView(game) == null && count("/ad?") == 1);
        // The sleep gives the reply to the first request time to reach the banner, so any callback
        // sent after destroy would show up in the list.
        Thread.sleep(300);
        AdServer.waitFor(() -> true);

        assertEquals(Collections.emptyList(), events.list);
    }

    @Test
    public void mraidCreativeGetsItsEnvironmentAndScriptAndAFragmentAPage() {
        // A creative that loads mraid.js through a script tag loses that tag, is wrapped in an
        // html/head that holds MRAID_ENV, and gets mraidJsPath placed in the body just before its
        // own markup.
        String page = MraidHtmlProcessor.processAdHtml("<script src=\"mraid.js\"></script><div>ad</div>");
        assertTrue(page.startsWith("<html><head>\n" + MraidHtmlProcessor.MRAID_ENV + "\n</head>"));
        assertTrue(page.contains(MraidHtmlProcessor.mraidJsPath + "<div>ad</div></body></html>"));
        assertFalse(page.contains("src=\"mraid.js\""));
        // A creative that does not use mraid.js gets only a body wrapper with no margin or
        // padding, and no environment or script.
        assertEquals("<html><body style=\"margin:0;padding:0;\"><b>ad</b></body></html>",
                MraidHtmlProcessor.processAdHtml("<b>ad</b>"));
        // an html or head tag with attributes, and a header element in a page without a head
        for (String start : new String[]{"<html lang=\"en\"><body>", "<html><head lang=\"en\"></head><body>",
                "<html><body><header>top</header>"}) {
            // In each of these shapes MRAID_ENV still ends up directly before the closing head
            // tag, so tags with attributes are recognised and a header element is not mistaken for
            // head.
            assertTrue(MraidHtmlProcessor.processAdHtml(start + "<script src=\"mraid.js\"></script></body></html>")
                    .contains(">\n" + MraidHtmlProcessor.MRAID_ENV + "\n</head>"));
        }
    }
}
