package device;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.net.Uri;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.android.vending.billing.InAppBillingStandIn;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.google.gson.JsonObject;
import com.ixdanix.spilsdk.activities.SpilUnityActivity;
import com.ixdanix.spilsdk.ads.admob.AdMobAdActivity;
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

import backend.Backend;
import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.PelradexTracking;
import io.pelradex.sdk.gamedata.PelradexGameDataManager;
import io.pelradex.sdk.gamedata.promotions.PromotionsManager;
import io.pelradex.sdk.google.dynamiclinks.DeepLinkManager;
import io.pelradex.sdk.pushnotifications.NotificationManager;
import io.pelradex.sdk.pushnotifications.NotificationUtil;
import io.pelradex.sdk.sender.DataSenderJob;
import io.pelradex.sdk.userdata.UserDataTransaction;
import io.pelradex.sdk.utils.IAP.IAPUtil;
import io.pelradex.sdk.utils.crash.FirebaseCrashlyticsUtil;
import io.pelradex.sdk.utils.device.DeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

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
        Backend backend = Backend.start(RuntimeEnvironment.getApplication());
        // the device's store: its billing service, which the SDK binds at start-up
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingStandIn());
        Activity launcher = Robolectric.buildActivity(MyActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("MyActivity started " + next.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        Activity game = controller.get();
        host(game);
        backend.settle();
        for (Backend.Request purchase : backend.requests("iapPurchased")) {
            JsonObject sent = purchase.json("customData");
            System.out.println("iapPurchased sent: " + sent.get("skuId") + " " + sent.get("localPrice") + " " + sent.get("localCurrency") + " token " + sent.get("token"));
        }
        // the backend is down for a while: what the game sends meanwhile is queued, and the
        // SDK's job resends it once the backend is back
        int port = backend.getPort();
        backend.stop();
        PelradexTracking.LevelComplete("2").track(game);
        Backend.until(() -> !JobManager.instance().getAllJobRequestsForTag(DataSenderJob.TAG).isEmpty());
        backend = Backend.start(game, port);
        // the user leaves the game
        controller.pause().stop();
        later(game);
        backend.settle();
        for (Backend.Request resent : backend.requests("levelComplete")) {
            System.out.println("resent from the queue: levelComplete queued=" + resent.params.get("queued") + " retryReason=" + resent.params.get("retryreason"));
        }
        System.out.println("Unity messages received: " + UnityPlayer.messages.size());
    }

    /** The device an hour later: the alarms due go off, android-job runs the jobs due (notifications, queued events). */
    static void later(Activity game) throws Exception {
        ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR) {
                alarms.fireAlarm(alarm);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (String tag : new String[]{NotificationManager.NotificationJob.TAG, DataSenderJob.TAG}) {
            for (JobRequest request : JobManager.instance().getAllJobRequestsForTag(tag)) {
                new JobProxy.Common(game, new JobCat("device"), request.getJobId()).executeJobRequest(request, null);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (StatusBarNotification shown : game.getSystemService(android.app.NotificationManager.class).getActiveNotifications()) {
            System.out.println("Notification shown: " + shown.getId() + " / " + shown.getNotification().extras.getString(Notification.EXTRA_TITLE) + " / "
                    + shown.getNotification().extras.getString(Notification.EXTRA_TEXT) + " / icon " + game.getResources().getResourceEntryName(shown.getNotification().getSmallIcon().getResId()));
            // the user taps it: the device opens the game again through MyActivity
            shown.getNotification().contentIntent.send();
            Intent launch = shadowOf(game.getApplication()).getNextStartedActivity();
            while (!launch.getComponent().getClassName().equals(MyActivity.class.getName())) {
                launch = shadowOf(game.getApplication()).getNextStartedActivity();
            }
            System.out.println("Notification " + shown.getId() + " tapped: opens the game with uniqueNotificationID " + launch.getStringExtra("uniqueNotificationID"));
            Activity launcher = Robolectric.buildActivity(MyActivity.class, launch).setup().get();
            Robolectric.buildActivity(SpilUnityActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        }
    }

    /** The calls a Unity game makes into the SDKs (see README). */
    static void host(Activity game) throws Exception {
        // server-driven ads: the backend's replies start AdMob with the units they name, then show a
        // reward video once it is available; the device opens its screen
        PelradexTracking.CustomEvent("advertisementInit").track(game);
        Backend.until(() -> UnityPlayer.messages.stream().anyMatch(m -> m[1].equals("AdAvailable") && m[2].contains("rewardVideo")));
        PelradexTracking.CustomEvent("requestAd").addCustomParameter("adType", "rewardVideo").track(game);
        Backend.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        Robolectric.buildActivity(AdMobAdActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        // a purchase (its price and currency come from the store), the store's products, a subscription check
        PelradexTracking.IAPPurchased("gems_100", "GPA.0001").addToken("purchase-token-0001").track(game);
        System.out.println("IAP products: " + IAPUtil.getGooglePlayIapDetails(game, new ArrayList<>(Arrays.asList("gems_100", "gems_500"))));
        IAPUtil.validateSubscription(game, "vip_month", "GPA.0002", "subscription-token-0002");
        // the game asks for a permission: the SDK's dialog
        DeviceUtil.showNativeDialog(game, "Storage", "The game needs storage to save your progress.", "Allow");
        // the game's content from the backend: each reply ends in its manager and a Unity message
        for (String request : new String[]{"requestGameData", "requestGameConfig", "requestMissions", "requestPromotions", "requestDailyBonus"}) {
            PelradexTracking.CustomEvent(request).track(game);
        }
        PelradexTracking.CustomEvent("requestLocalization").addCustomParameter("locale", "en").track(game);
        // the promoted package bought: the store prices it, the backend counts it for the promotion
        Backend.until(() -> PromotionsManager.getInstance(game).getPackagePromotionObject("com.game.starter") != null);
        PelradexTracking.IAPPurchased("com.game.starter", "GPA.0003").addToken("purchase-token-0003").track(game);
        PelradexTracking.LevelComplete("1").addScore(1200).addStars(3).addCustomParameter("booster", "hammer").track(game);
        // opened again by a deep link with a reward, which the game hands to the SDK
        game.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://127.0.0.1/link?token=T1&reward=%5B%7B%22id%22%3A%22gems%22%2C%22type%22%3A%22CURRENCY%22%2C%22amount%22%3A5%7D%5D")));
        DeepLinkManager.requestFirebaseDynamicLinkApi(game);
        // local notifications on, and two that the backend's replies schedule for an hour later
        NotificationUtil.enableNotifications(game);
        PelradexTracking.CustomEvent("requestNotification").addCustomParameter("notificationId", 21).track(game);
        PelradexTracking.CustomEvent("requestNotification").addCustomParameter("notificationId", 22).track(game);
        // a C# exception, reported with its stack
        FirebaseCrashlyticsUtil.recordCustomException("NullReferenceException", "player is null", "[{\"class\":\"Player\",\"method\":\"Jump\",\"file\":\"Player.cs\",\"line\":42}]");
        // the user's data from the backend, game states (the public one needs the social login), other players' states, transactions, a chest bought and opened
        PelradexSDK sdk = PelradexSDK.getInstance(game);
        sdk.requestUserData();
        PelradexTracking.CustomEvent("userLogin").addCustomParameter("socialProvider", "facebook").addCustomParameter("socialId", "user-1").track(game);
        Backend.until(() -> sdk.getWallet() != null && sdk.getStorageUtil().getString("socialId", null) != null && PelradexGameDataManager.getInstance(game).getItem(10) != null);
        sdk.setPrivateGameState("{\"level\":2}");
        sdk.setPublicGameState("{\"name\":\"Ann\",\"level\":2}");
        sdk.getOtherUsersGameState("facebook", "[\"user-2\",\"user-3\"]");
        UserDataTransaction.Builder().addCurrency(1, 50).addItem(10, 2).subtractItem(10, 1).submit(game, "Level reward", null, "level 1", "transaction-1");
        UserDataTransaction.Builder().addItem(20, 1).submit(game, "Chest", null, "shop", null);
        UserDataTransaction.Builder().openGacha(20).submit(game, "Open chest", null, "shop", null);
        AdServer.start();
        ZalneliaAds.initialize(game, "demo_game");
        AdServer.waitFor(ZalneliaAds::isInitialized);
        UnityBannerAd banner = new UnityBannerAd(game, new GameAdListener());
        banner.create("banner_main", BannerAdSize.BANNER, BannerAdPositionUtils.POSITION_BOTTOM);
        banner.loadAd();
        AdServer.waitFor(() -> GameAdListener.loaded == 1);
        banner.show();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        AdServer.waitFor(() -> GameAdListener.loaded == 2);
        banner.hide();
        banner.destroy();
        AdServer.waitFor(() -> GameAdListener.hidden);
        InterstitialAd interstitial = new InterstitialAd("interstitial_main", new GameAdListener());
        interstitial.load(game);
        AdServer.waitFor(() -> GameAdListener.loaded == 3);
        interstitial.show();
        closeAdScreen(game);
        AdServer.waitFor(() -> GameAdListener.closed);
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
        while (!intent.getComponent().getClassName().equals(ZalneliaAdsActivity.class.getName())) {
            intent = shadowOf(game).getNextStartedActivity();
        }
        System.out.println("ad screen opened: " + intent.getComponent().getShortClassName());
        Activity screen = Robolectric.buildActivity(ZalneliaAdsActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        View close = root.getChildAt(root.getChildCount() - 1);
        if (close.getVisibility() == View.VISIBLE) {
            close.performClick();
        }
    }

    /** The Unity game's banner and interstitial listener: prints each event it hears. */
    static class GameAdListener implements UnityBannerAdListener, InterstitialAdListener {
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
