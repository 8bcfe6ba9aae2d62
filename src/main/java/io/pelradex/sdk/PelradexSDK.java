/*
 * Gathers the game's calls into one object: events are stamped with the uid and sent through a new
 * DataSender each, and every reply is processed by its ResponseEvent before the caller's listener
 * sees it. Wallet, inventory and game-state calls are forwarded unchanged to UserDataManager, and
 * ads go to AdMobManager, HeaderLiftManager or Chartboost. The callback objects are handed out by
 * getters so that managers elsewhere report to the game through them. All state hangs off the one
 * instance that getInstance creates, so every caller and manager shares the same storage, Gson and
 * callbacks.
 */
package io.pelradex.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.evernote.android.job.JobManager;
import com.google.gson.Gson;
import com.ixdanix.spilsdk.ads.admob.AdMobManager;
import com.ixdanix.spilsdk.ads.headerlift.HeaderLiftManager;
import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.ads.AdCallbacks;
import io.pelradex.sdk.assetbundles.AssetBundlesCallbacks;
import io.pelradex.sdk.config.ConfigDataCallbacks;
import io.pelradex.sdk.dailybonus.DailyBonusCallbacks;

import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.events.EventActionListener;
import io.pelradex.sdk.events.EventManager;
import io.pelradex.sdk.events.PelradexTracking;
import io.pelradex.sdk.events.response.ResponseEvent;
import io.pelradex.sdk.gamedata.GameDataCallbacks;
import io.pelradex.sdk.gamedata.promotions.PromotionsCallbacks;
import io.pelradex.sdk.google.dynamiclinks.DeepLinkCallbacks;
import io.pelradex.sdk.initialization.InitializationDataCallbacks;
import io.pelradex.sdk.localization.LocalizationCallbacks;
import io.pelradex.sdk.mission.MissionConfigurationCallbacks;
import io.pelradex.sdk.models.ads.admob.AdMobMediationNetworks;
import io.pelradex.sdk.moreapps.MoreAppsCallbacks;
import io.pelradex.sdk.pushnotifications.NotificationDataCallbacks;
import io.pelradex.sdk.reward.RewardCallbacks;
import io.pelradex.sdk.sender.DataSender;
import io.pelradex.sdk.sender.DataSenderJob;
import io.pelradex.sdk.sender.PelradexJobCreator;
import io.pelradex.sdk.serverdata.ServerDataCallbacks;
import io.pelradex.sdk.social.SocialCallbacks;
import io.pelradex.sdk.splashscreen.SplashScreenCallbacks;
import io.pelradex.sdk.models.userdata.UpdatedUserData;
import io.pelradex.sdk.models.userdata.inventory.PlayerItem;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.userdata.UserDataCallbacks;
import io.pelradex.sdk.userdata.UserDataManager;
import io.pelradex.sdk.utils.IAP.IAPCallbacks;
import io.pelradex.sdk.utils.IAP.IAPUtil;
import io.pelradex.sdk.utils.features.FeaturesUtil;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.utils.storage.StorageUtil;
import io.pelradex.sdk.utils.userid.UserIDGenerator;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Entry point of the live-ops SDK: one instance per process, holding the storage, the
 * callbacks the game listens to and the sending of events.
 */
public class PelradexSDK {

    /**
     * Created on the first getInstance call and never reset here, so it lives as long as the
     * process and keeps whatever context it holds.
     */
    private static PelradexSDK mInstance;

    private final Context context;
    /**
     * One Gson shared through getGson, so other classes, such as AssetBundlesManager, serialise
     * with it instead of building their own.
     */
    private final Gson gson = new Gson();
    private final StorageUtil storageUtil;
    /**
     * No method here assigns it, so getEnvironment always returns PRODUCTION.
     */
    private PelradexEnvironment environment = PelradexEnvironment.PRODUCTION;
    private boolean unitTesting = false;

    /** When set, takes the responses of queued events instead of the SDK's own processing. */
    public EventActionListener globalEventActionListener;

    /**
     * The callback objects are made with the instance and no method here replaces them, so a
     * manager that fetches one through its getter and the game always meet on the same object.
     */
    private InitializationDataCallbacks initializationDataCallbacks = new InitializationDataCallbacks();
    private NotificationDataCallbacks notificationDataCallbacks = new NotificationDataCallbacks();

    /** Whether the game is in the foreground; its activity sets it on resume and pause. */
    private boolean appRunning;
    private RewardCallbacks rewardCallbacks = new RewardCallbacks();
    private DeepLinkCallbacks deepLinkCallbacks = new DeepLinkCallbacks();
    private IAPCallbacks iapCallbacks = new IAPCallbacks();
    private AdCallbacks adCallbacks = new AdCallbacks();
    private LocalizationCallbacks localizationCallbacks = new LocalizationCallbacks();
    private DailyBonusCallbacks dailyBonusCallbacks = new DailyBonusCallbacks();
    private SplashScreenCallbacks splashScreenCallbacks = new SplashScreenCallbacks();
    private GameDataCallbacks gameDataCallbacks = new GameDataCallbacks();
    private ConfigDataCallbacks configDataCallbacks = new ConfigDataCallbacks();
    private MissionConfigurationCallbacks missionConfigurationCallbacks = new MissionConfigurationCallbacks();
    private AssetBundlesCallbacks assetBundlesCallbacks = new AssetBundlesCallbacks();
    private PromotionsCallbacks promotionsCallbacks = new PromotionsCallbacks();
    private SocialCallbacks socialCallbacks = new SocialCallbacks();
    private ServerDataCallbacks serverDataCallbacks = new ServerDataCallbacks();
    private MoreAppsCallbacks moreAppsCallbacks = new MoreAppsCallbacks();
    private UserDataCallbacks userDataCallbacks = new UserDataCallbacks();

    /** True while a web view of the SDK covers the game. */
    public boolean isShowingChildActivity = false;
    /**
     * False until setCoppaEnabled is called; nothing here stores it, so each new process starts at
     * false.
     */
    private boolean coppaEnabled;

    private PelradexSDK(Context context) {
        // The singleton outlives any activity or receiver, so it keeps the application context;
        // the given context is kept only when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.storageUtil = new StorageUtil(this.context);
        // JobManager is created and given the job creator here, once per process, so that a job
        // scheduled later, such as the one trackEventQueued relies on, can be built when it runs.
        JobManager.create(this.context).addJobCreator(new PelradexJobCreator());
    }

    /**
     * Synchronized so that two threads racing on the first call cannot build two instances; the
     * context of every later call is ignored.
     */
    public static synchronized PelradexSDK getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PelradexSDK(context);
        }
        return mInstance;
    }

    /**
     * Sends the event; its reply is built into a typed response event and processed here
     * before the listener gets it.
     */
    public void trackEvent(Event event, final EventActionListener eventActionListener) {
        LoggingUtil.d("Tracking event: " + event.getName());
        // The backend knows the user, and the key of the signature, by the uid.
        event.addData("uid", getPelradexUID());
        // A new DataSender is built for every event and given this event alone.
        DataSender dataSender = new DataSender(context);
        dataSender.setEvent(event);
        // The caller's listener is wrapped so that processResponseEvent always runs the reply's
        // own processing first; the caller may pass null, and then only that processing happens.
        dataSender.setActionListener(new EventActionListener() {
            @Override
            public void onResponse(ResponseEvent responseEvent) {
                processResponseEvent(responseEvent, eventActionListener);
            }
        });
        // Nothing is returned to the caller; the reply reaches it only through the wrapped
        // listener.
        dataSender.execute();
    }

    /** Sends a PelradexTracking event: its parameters become the event's custom data. */
    public void trackSpecialEvent(String eventName, JSONObject parameters, EventActionListener eventActionListener) {
        // The event gets only a name here; the parameters below become custom data, and trackEvent
        // adds the uid when it sends the event.
        Event event = new Event(context);
        event.setName(eventName);
        // With null parameters the event is sent with a name and no custom data.
        if (parameters != null) {
            java.util.Iterator<String> keys = parameters.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = parameters.opt(key);
                // A Map value is wrapped as a JSONObject first so that it falls into the next
                // branch and is sent as a nested object.
                if (value instanceof java.util.Map) {
                    value = new JSONObject((java.util.Map<?, ?>) value);
                }
                if (value instanceof JSONObject) {
                    event.addCustomData(key, (JSONObject) value);
                } else if (value instanceof org.json.JSONArray) {
                    event.addCustomData(key, (org.json.JSONArray) value);
                } else if (value instanceof Boolean) {
                    event.addCustomData(key, (Boolean) value);
                } else if (value instanceof Integer || value instanceof Long) {
                    // Integer and Long both go as a long, so {"level": 3} is sent as the long 3,
                    // not widened to a double.
                    event.addCustomData(key, ((Number) value).longValue());
                } else if (value instanceof Number) {
                    // Every other Number, for example a Double 2.5, is sent as a double.
                    event.addCustomData(key, ((Number) value).doubleValue());
                } else if (value != null) {
                    // Anything else, strings included, is sent as its toString text.
                    event.addCustomData(key, value.toString());
                }
            }
        }
        // A reported purchase first gets the store's price, currency and token, and is checked
        // for duplicates.
        if ("iapPurchased".equals(eventName)) {
            IAPUtil.processIapPurchaseEvent(context, event, event.getCustomDataAsString("skuId"));
            // The purchase is handed to IAPUtil alone; returning here keeps trackEvent from
            // sending it as well, and eventActionListener is not used on this path.
            return;
        }
        trackEvent(event, eventActionListener);
    }

    /**
     * Keeps an event that could not be sent, marked as queued, and schedules the job that
     * resends it.
     */
    public void trackEventQueued(Event event, EventActionListener eventActionListener) {
        // The flag is set before queueEvent keeps the event, so the kept copy carries it when the
        // job resends it.
        event.setQueued(true);
        DataSenderJob.queueEvent(context, event);
    }

    /** Runs the reply's processing (it reaches its manager), then hands it to the listener. */
    public void processResponseEvent(ResponseEvent responseEvent, EventActionListener eventActionListener) {
        // A missing reply is dropped without calling the listener, so listeners never receive
        // null.
        if (responseEvent == null) {
            return;
        }
        LoggingUtil.d("Processing response event: " + responseEvent.toString());
        // Processing runs before the listener is called, so by the time the listener runs, the
        // managers the reply reaches have already taken its data.
        responseEvent.processData(context);
        // The listener is optional; requestSplashScreen, for one, sends through trackEvent with
        // null.
        if (eventActionListener != null) {
            eventActionListener.onResponse(responseEvent);
        }
    }

    /** Sets the features from the ones stored by an earlier session when none are known yet. */
    public void initFeatures() {
        // Only an empty map is filled, so features already set in this session are never
        // overwritten by the stored ones.
        if (FeaturesUtil.getFeatures().isEmpty()) {
            FeaturesUtil.loadStoredFeatures(context);
        }
    }

    /** Drops the data of the user before a user-id change; the uid itself stays. */
    public void resetData() {
        // After this getPelradexToken returns null until a new token is stored; the uid from
        // getPelradexUID is not touched.
        storageUtil.remove("spilToken");
        storageUtil.remove("featuresInfo");
        // The in-memory features are cleared as well as the stored key, so a later initFeatures
        // finds the map empty and loads from storage again.
        FeaturesUtil.getFeatures().clear();
        EventManager.getInstance(context).reset();
    }

    public StorageUtil getStorageUtil() {
        return storageUtil;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Asked of UserIDGenerator on every call rather than cached here; trackEvent adds it to each
     * event.
     */
    public String getPelradexUID() {
        return UserIDGenerator.getPelradexUserId(context);
    }

    /**
     * Null when no token has been stored, as after resetData.
     */
    public String getPelradexToken() {
        return storageUtil.getString("spilToken", null);
    }

    public PelradexEnvironment getEnvironment() {
        return environment;
    }

    public String getApplicationPackageName() {
        return context.getPackageName();
    }

    public boolean isUnitTesting() {
        return unitTesting;
    }

    public boolean isAppRunning() {
        return appRunning;
    }

    public void setAppRunning(boolean appRunning) {
        this.appRunning = appRunning;
    }

    /** The SharedPreferences file the SDK's storage uses. */
    public SharedPreferences getSharedPreferences() {
        // Opened by name on every call; the file name "pelradexsdk" and the private mode must stay
        // the same, or data written earlier is no longer found.
        return context.getSharedPreferences("pelradexsdk", Context.MODE_PRIVATE);
    }

    /**
     * The instance keeps the application context, not the context of the component that
     * called it (a receiver, a job), so there is none to drop after a notification is processed.
     */
    public static void resetContext() {
    }

    /**
     * Tracks a local notification event: "notificationCreated", "notificationReceived",
     * "notificationOpened" or "notificationDismissed".
     */
    public void sendNotificationEvent(String uniqueNotificationId, String eventName, boolean didLaunchApp) {
        // eventName must not be null: a switch on a null String throws NullPointerException.
        switch (eventName) {
            case "notificationReceived":
                PelradexTracking.NotificationReceived(uniqueNotificationId).track(context);
                break;
            case "notificationOpened":
                PelradexTracking.NotificationOpened(uniqueNotificationId, didLaunchApp).track(context);
                break;
            case "notificationDismissed":
                PelradexTracking.NotificationDismissed(uniqueNotificationId).track(context);
                break;
            // Any other name, "notificationCreated" included, is tracked as a custom event under
            // that name with the id and the type "local", so sendNotificationEvent(id,
            // "notificationCreated", false) sends a custom event notificationCreated; didLaunchApp
            // is used only for "notificationOpened".
            default:
                PelradexTracking.CustomEvent(eventName).addCustomParameter("uniqueNotificationId", uniqueNotificationId)
                        .addCustomParameter("type", "local").track(context);
        }
    }

    public NotificationDataCallbacks getNotificationDataCallbacks() {
        return notificationDataCallbacks;
    }

    public InitializationDataCallbacks getInitializationDataCallbacks() {
        return initializationDataCallbacks;
    }

    public RewardCallbacks getRewardCallbacks() {
        return rewardCallbacks;
    }

    public DeepLinkCallbacks getDeepLinkCallbacks() {
        return deepLinkCallbacks;
    }

    public IAPCallbacks getIapCallbacks() {
        return iapCallbacks;
    }

    public AdCallbacks getAdCallbacks() {
        return adCallbacks;
    }

    public LocalizationCallbacks getLocalizationCallbacks() {
        return localizationCallbacks;
    }

    public DailyBonusCallbacks getDailyBonusCallbacks() {
        return dailyBonusCallbacks;
    }

    public SplashScreenCallbacks getSplashScreenCallbacks() {
        return splashScreenCallbacks;
    }

    public GameDataCallbacks getGameDataCallbacks() {
        return gameDataCallbacks;
    }

    public ConfigDataCallbacks getConfigDataCallbacks() {
        return configDataCallbacks;
    }

    public MissionConfigurationCallbacks getMissionConfigurationCallbacks() {
        return missionConfigurationCallbacks;
    }

    public AssetBundlesCallbacks getAssetBundlesCallbacks() {
        return assetBundlesCallbacks;
    }

    public PromotionsCallbacks getPromotionsCallbacks() {
        return promotionsCallbacks;
    }

    public SocialCallbacks getSocialCallbacks() {
        return socialCallbacks;
    }

    public ServerDataCallbacks getServerDataCallbacks() {
        return serverDataCallbacks;
    }

    public MoreAppsCallbacks getMoreAppsCallbacks() {
        return moreAppsCallbacks;
    }

    public boolean isCoppaEnabled() {
        return coppaEnabled;
    }

    public void setCoppaEnabled(boolean coppaEnabled) {
        this.coppaEnabled = coppaEnabled;
    }

    /** Ads are shown over the game's activity; before it exists, over the SDK's context. */
    private Context adContext() {
        // UnityPlayer.currentActivity is read on each call, so an ad call made after the game's
        // activity changes uses the current one.
        return UnityPlayer.currentActivity != null ? UnityPlayer.currentActivity : context;
    }

    /** Starts AdMob with one ad unit ("banner", "interstitial" or "rewardVideo") and loads it. */
    public void startAdMob(String appId, String adUnitId, String adType, Map<String, String> customTargeting, AdMobMediationNetworks adMobMediationNetworks) {
        Context adContext = adContext();
        AdMobManager adMobManager = AdMobManager.getInstance();
        // initialise runs on every call, before the ad unit is started, whatever the ad type.
        adMobManager.initialise(adContext, appId);
        // An ad type matching none of the cases only initialises AdMob and loads nothing.
        switch (adType) {
            case AdMobManager.BANNER:
                // A banner is requested right after it is started, with two null arguments;
                // customTargeting and adMobMediationNetworks are used only for interstitials and
                // reward videos.
                adMobManager.startAdMobBanner(adContext, adUnitId);
                adMobManager.requestAdMobBanner(adContext, null, null);
                break;
            case AdMobManager.INTERSTITIAL:
                adMobManager.startAdMobInterstitial(adContext, adUnitId, customTargeting, adMobMediationNetworks);
                break;
            case AdMobManager.REWARD_VIDEO:
                adMobManager.startAdMobRewardVideo(adContext, adUnitId, customTargeting, adMobMediationNetworks);
                break;
        }
    }

    public void startHeaderLift() {
        // HeaderLift is only initialised here; its ads are shown later through requestAd with
        // provider "HeaderLift".
        HeaderLiftManager.getInstance().initialise(adContext());
    }

    /** Starts Chartboost; its ads report to the ad callbacks. */
    public void setupChartBoost(String appId, String appSignature) {
        Chartboost.startWithAppId(adContext(), appId, appSignature);
        // The delegate maps Chartboost's interstitial and rewarded-video events onto adCallbacks,
        // so the game gets the same AdStart, AdFinished and AdNotAvailable messages whichever
        // network served the ad; the location is not passed on.
        Chartboost.setDelegate(new ChartboostDelegate() {
            @Override
            public void didDisplayInterstitial(String location) {
                adCallbacks.AdStart();
            }

            @Override
            public void didCloseInterstitial(String location) {
                adCallbacks.AdFinished("ChartBoost", AdMobManager.INTERSTITIAL, "close");
            }

            @Override
            public void didFailToLoadInterstitial(String location, String error) {
                // A failed load is reported as not available for that ad type, with the error text
                // dropped.
                adCallbacks.AdNotAvailable(AdMobManager.INTERSTITIAL);
            }

            @Override
            public void didDisplayRewardedVideo(String location) {
                adCallbacks.AdStart();
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                // A completed rewarded video is reported with reason "close" and network
                // "ChartBoost", so AdFinished adds no reward, since only AdMob reward videos carry
                // one; the reward amount is not passed on.
                adCallbacks.AdFinished("ChartBoost", AdMobManager.REWARD_VIDEO, "close");
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, String error) {
                adCallbacks.AdNotAvailable(AdMobManager.REWARD_VIDEO);
            }
        });
    }

    /** Shows the ad a "show" reply names: provider "AdMob", "HeaderLift" or "ChartBoost". */
    public void requestAd(String provider, String adType, int conditionId) {
        // provider and adType must not be null, since equals is called on them.
        Context adContext = adContext();
        AdMobManager adMobManager = AdMobManager.getInstance();
        if (provider.equals("AdMob") && adType.equals(AdMobManager.BANNER)) {
            adMobManager.showAdMobBanner(adContext);
        } else if (provider.equals("AdMob") && adType.equals(AdMobManager.INTERSTITIAL)) {
            // The condition id is set before the interstitial is shown; of the AdMob types only
            // interstitials get it, and HeaderLift gets it directly.
            adMobManager.setConditionId(conditionId);
            adMobManager.showAdMobInterstitial(adContext);
        } else if (provider.equals("AdMob") && adType.equals(AdMobManager.REWARD_VIDEO)) {
            adMobManager.showAdMobRewardVideo(adContext);
        } else if (provider.equals("HeaderLift")) {
            HeaderLiftManager.getInstance().showAd(adContext, adType, conditionId);
        } else if (provider.equals("ChartBoost") && adType.equals(AdMobManager.INTERSTITIAL)) {
            // Chartboost ads are shown at the location "Default" whatever conditionId is.
            Chartboost.showInterstitial("Default");
        } else if (provider.equals("ChartBoost") && adType.equals(AdMobManager.REWARD_VIDEO)) {
            Chartboost.showRewardedVideo("Default");
        } else {
            // Any other pair, for example provider "ChartBoost" with type "banner", is reported to
            // the game as not available for that type.
            adCallbacks.AdNotAvailable(adType);
        }
    }

    /** Asks the backend for the named splash screen; it comes back as an overlay reply. */
    public void requestSplashScreen(String type) {
        Event event = new Event(context);
        event.setName("requestSplashscreen");
        event.addCustomData("type", type);
        // No listener is given, so the reply only goes through its own processing in
        // processResponseEvent.
        trackEvent(event, null);
    }

    public UserDataCallbacks getUserDataCallbacks() {
        return userDataCallbacks;
    }

    /** Asks the backend for the user's data (wallet, inventory, game states); UserDataAvailable follows. */
    public void requestUserData() {
        UserDataManager.getInstance(context).requestUserData();
    }

    public void setPrivateGameState(String privateData) {
        // Game states are set without a listener, so the caller gets no reply here.
        UserDataManager.getInstance(context).getGameStateManager().setPrivateGameState(privateData, null);
    }

    public void setPublicGameState(String publicData) {
        UserDataManager.getInstance(context).getGameStateManager().setPublicGameState(publicData, null);
    }

    public String getPrivateGameState() {
        return UserDataManager.getInstance(context).getGameStateManager().getPrivateGameState();
    }

    public String getPublicGameState() {
        return UserDataManager.getInstance(context).getGameStateManager().getPublicGameState();
    }

    /** Asks for the public game states of the given users (a JSON array of ids) of a provider. */
    public void getOtherUsersGameState(String provider, String userIdsJsonArray) {
        // Nothing is returned; whatever comes back is handled by the game state manager.
        UserDataManager.getInstance(context).getGameStateManager().requestOtherUsersGameState(provider, userIdsJsonArray);
    }

    /** The wallet as JSON, or null when there is no user data yet. */
    public String getWallet() {
        return UserDataManager.getInstance(context).getPlayerDataManager().getWallet();
    }

    /** The inventory as JSON, or null when there is no user data yet. */
    public String getInventory() {
        return UserDataManager.getInstance(context).getPlayerDataManager().getInventory();
    }

    /**
     * The wallet and inventory methods below forward every argument unchanged to the player data
     * manager and return its UpdatedUserData; the listener, if given, is passed on to it.
     */
    public UpdatedUserData addCurrencyToWallet(int currencyId, int amount, String reason, String reasonDetails, String location, String transactionId, boolean fromTransaction, EventActionListener eventActionListener) {
        return UserDataManager.getInstance(context).getPlayerDataManager().addCurrencyToWallet(currencyId, amount, reason, reasonDetails, location, transactionId, fromTransaction, eventActionListener);
    }

    public UpdatedUserData subtractCurrencyFromWallet(int currencyId, int amount, String reason, String reasonDetails, String location, String transactionId, boolean fromTransaction, EventActionListener eventActionListener) {
        return UserDataManager.getInstance(context).getPlayerDataManager().subtractCurrencyFromWallet(currencyId, amount, reason, reasonDetails, location, transactionId, fromTransaction, eventActionListener);
    }

    public UpdatedUserData addItemToInventory(int itemId, int amount, String reason, String reasonDetails, String location, String transactionId, boolean fromTransaction, EventActionListener eventActionListener) {
        return UserDataManager.getInstance(context).getPlayerDataManager().addItemToInventory(itemId, amount, reason, reasonDetails, location, transactionId, fromTransaction, eventActionListener);
    }

    public UpdatedUserData subtractItemFromInventory(int itemId, int amount, String reason, String reasonDetails, String location, String transactionId, boolean fromTransaction, EventActionListener eventActionListener) {
        return UserDataManager.getInstance(context).getPlayerDataManager().subtractItemFromInventory(itemId, amount, reason, reasonDetails, location, transactionId, fromTransaction, eventActionListener);
    }

    public UpdatedUserData openGacha(int gachaId, String reason, String reasonDetails, String location, ArrayList<PlayerItem> perkItems, boolean fromTransaction, EventActionListener eventActionListener) {
        return UserDataManager.getInstance(context).getPlayerDataManager().openGacha(gachaId, reason, reasonDetails, location, perkItems, fromTransaction, eventActionListener);
    }

    public UpdatedUserData addUniqueItemToInventory(UniquePlayerItem uniquePlayerItem, String reason, String reasonDetails, String location, String transactionId, boolean fromTransaction, EventActionListener eventActionListener) {
        return UserDataManager.getInstance(context).getPlayerDataManager().addUniqueItemToInventory(uniquePlayerItem, reason, reasonDetails, location, transactionId, fromTransaction, eventActionListener);
    }

    public UpdatedUserData updateUniqueItemFromInventory(UniquePlayerItem uniquePlayerItem, String reason, String reasonDetails, String location, String transactionId, boolean fromTransaction, EventActionListener eventActionListener) {
        return UserDataManager.getInstance(context).getPlayerDataManager().updateUniqueItemFromInventory(uniquePlayerItem, reason, reasonDetails, location, transactionId, fromTransaction, eventActionListener);
    }

    public UpdatedUserData removeUniqueItemFromInventory(UniquePlayerItem uniquePlayerItem, String reason, String reasonDetails, String location, String transactionId, boolean fromTransaction, EventActionListener eventActionListener) {
        return UserDataManager.getInstance(context).getPlayerDataManager().removeUniqueItemFromInventory(uniquePlayerItem, reason, reasonDetails, location, transactionId, fromTransaction, eventActionListener);
    }
}
