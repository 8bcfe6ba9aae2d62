package device;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.zalnelia.sdk.ads.ZalneliaAds;
import com.zalnelia.sdk.ads.core.banner.BannerAdSize;
import com.zalnelia.sdk.ads.core.interstitial.InterstitialAd;
import com.zalnelia.sdk.ads.core.interstitial.InterstitialAdListener;
import com.zalnelia.sdk.ads.fullscreenad.ZalneliaAdsActivity;
import com.zalnelia.sdk.ads.unity.banner.BannerAdPositionUtils;
import com.zalnelia.sdk.ads.unity.banner.UnityBannerAd;
import com.zalnelia.sdk.ads.unity.banner.UnityBannerAdListener;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;
import com.zalnelia.sdk.ads.utils.logging.LoggingUtilAds;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ru.rendano.splash.MyActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device and the Unity game: starts the program the way a device does
 * (launch MyActivity, follow the intent it starts) and plays the host's part.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Activity launcher = Robolectric.buildActivity(MyActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("MyActivity started " + next.getComponent().getClassName());
        Activity game = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        host(game);
        System.out.println("Unity messages received: " + UnityPlayer.messages.size());
    }

    /** The calls a Unity game makes into the SDKs (see README). */
    static void host(Activity game) throws Exception {
        AdServer.start();
        ZalneliaAds.initialize(game, "demo_game");
        AdServer.waitFor(ZalneliaAds::isInitialized);
        UnityBannerAd banner = new UnityBannerAd(game, new BannerListener());
        banner.create("banner_main", BannerAdSize.BANNER, BannerAdPositionUtils.POSITION_BOTTOM);
        banner.loadAd();
        AdServer.waitFor(() -> BannerListener.loaded == 1);
        banner.show();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        AdServer.waitFor(() -> BannerListener.loaded == 2);
        banner.hide();
        banner.destroy();
        AdServer.waitFor(() -> BannerListener.hidden);
        InterstitialAd interstitial = new InterstitialAd("interstitial_main", new BannerListener());
        interstitial.load(game);
        AdServer.waitFor(() -> BannerListener.loaded == 3);
        interstitial.show();
        closeAdScreen(game);
        AdServer.waitFor(() -> BannerListener.closed);
        interstitial.destroy();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LoggingUtilAds.TAG)) {
            System.out.println("ad SDK log: " + item.msg);
        }
        System.out.println("ad server requests: " + AdServer.requests);
        AdServer.stop();
    }

    /** The device follows the intent of a full-screen ad into its screen; the user taps its close button. */
    static void closeAdScreen(Activity game) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        System.out.println("ad screen opened: " + intent.getComponent().getShortClassName());
        Activity screen = Robolectric.buildActivity(ZalneliaAdsActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        View close = root.getChildAt(root.getChildCount() - 1);
        if (close.getVisibility() == View.VISIBLE) {
            close.performClick();
        }
    }

    /** The Unity game's banner and interstitial listener: prints each event it hears. */
    static class BannerListener implements UnityBannerAdListener, InterstitialAdListener {
        static volatile int loaded;
        static volatile boolean hidden;
        static volatile boolean closed;

        private static void print(String event) {
            System.out.println("ad listener: " + event);
        }

        @Override public void onAdLoaded() { loaded++; print("onAdLoaded"); }
        @Override public void onAdFailedToLoad(ZalneliaAdsError error) { print("onAdFailedToLoad " + error); }
        @Override public void onAdDisplayed() { print("onAdDisplayed"); }
        @Override public void onAdFailedToDisplay(ZalneliaAdsError error) { print("onAdFailedToDisplay " + error); }
        @Override public void onAdLeftApplication() { print("onAdLeftApplication"); }
        @Override public void onAdClosed() { closed = true; print("onAdClosed"); }
        @Override public void onAdHide() { hidden = true; print("onAdHide"); }
    }
}
