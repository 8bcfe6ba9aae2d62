/*
 * Reports in-app purchase events with their local price and currency, and answers price queries
 * for lists of SKUs. It works through whichever Google billing API is present: the older AIDL
 * service through IabHelper, or the Billing Library through BillingClient. initIAP must run first;
 * it records the store and, for the Google store, picks one backend, whose asynchronous setup
 * callback sets isInitialised. Purchases enter through processIapPurchaseEvent, which flattens
 * custom data into string parameters and routes by store and then by library; most routes end in
 * checkAndSendIAPEvent, which catches duplicates and tracks the event. Server validation replies
 * go to processValidateIAP, which caches valid subscriptions for validateSubscription. All state
 * is static and shared by every caller.
 */
package io.pelradex.sdk.utils.IAP;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.JsonElement;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.config.internal.PelradexConfigManager;
import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.events.EventManager;
import io.pelradex.sdk.events.internal.IAPEvent;
import io.pelradex.sdk.gamedata.promotions.PromotionsManager;
import io.pelradex.sdk.models.iap.IAPProduct;
import io.pelradex.sdk.utils.IAP.google.IabHelper;
import io.pelradex.sdk.utils.IAP.google.IabResult;
import io.pelradex.sdk.utils.IAP.google.Inventory;
import io.pelradex.sdk.utils.IAP.google.SkuDetails;
import io.pelradex.sdk.utils.device.DeviceUtil;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPUtil {

    /**
     * Which Google billing API was picked at init. AIDL is set before its setup result is known,
     * while BILLING_LIBRARY is set only after a successful connection.
     */
    enum GoogleIAPLibrary{
        NONE, AIDL, BILLING_LIBRARY;
    }

    /**
     * Read by getGooglePlayIapDetails and processGoogleIapPurchaseEvent. It stays NONE when no
     * billing class is found or the Billing Library connection fails, which routes purchases to
     * the path that sends no price.
     */
    private static GoogleIAPLibrary iapLibrary = GoogleIAPLibrary.NONE;

    /**
     * Created only when the AIDL stub class exists. getGooglePlayIapDetails calls its mService
     * directly rather than going through a helper method.
     */
    public static IabHelper                 mHelper = null;
    public static BillingClient             billingClient = null;
    /**
     * Set true only by a successful setup or connection callback. It also makes initGoogleIAP
     * refuse a second initialisation.
     */
    private static boolean                  isInitialised = false;
    /**
     * Holds AIDL purchases that are waiting for an inventory query, keyed by SKU, with one
     * parameter map per purchase. Every access synchronizes on the map itself, because the query
     * callback runs on the main thread while purchases may arrive from other threads.
     */
    private static final HashMap<String, List<HashMap<String,String>>> queuedIAPPurchasedSkus = new HashMap();
    /**
     * Holds SKUs the server has reported as valid subscriptions. Entries are only ever added and
     * the value is always true, so presence of a key is what counts.
     */
    private static HashMap<String, Boolean> validatedSubscriptions = new HashMap();

    /**
     * Set by initIAP. A null value is treated the same as "GooglePlay" everywhere it is read.
     */
    public static String store;

    /**
     * Returns an empty string whatever the arguments are, while the Google variant returns "[]"
     * when it has nothing.
     */
    public static String getAmazonIapDetails(Context context, ArrayList<String> skuList) {
        return "";
    }

    /**
     * Returns a JSON array of IAPProduct entries, each with skuId, price and currency, using the
     * library picked at init. It returns "[]" before initialisation, for a null list, or for an
     * AIDL reply without details. Exceptions are caught so that products gathered before the
     * failure are still serialized.
     */
    public static String getGooglePlayIapDetails(final Context context, final ArrayList<String> skuList) {
        // IAP section
        if(!isInitialised) {
            LoggingUtil.e("PelradexSDK IAP: PelradexSDK could not retrieve localPrice and localCurrency because IAP was not initialised properly. If you're using Google in-app purchases then please make sure that you fill in the googleIAPKey in the defaultGameConfig.json");
            return "[]";
        }

        if(skuList == null){
            LoggingUtil.e("PelradexSDK IAP: PelradexSDK could not retrieve localPrice and localCurrency because SKU list was null.");
            return "[]";
        }

        final ArrayList<IAPProduct> iapList = new ArrayList<>();
        try {
            // The AIDL service is called synchronously on the caller's thread and is asked only
            // for the in-app (non-subscription) item type.
            if(iapLibrary == GoogleIAPLibrary.AIDL) {
                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                Bundle skuDetails = mHelper.mService.getSkuDetails(3, context.getPackageName(), IabHelper.ITEM_TYPE_INAPP, querySkus);
                if (skuDetails.containsKey("DETAILS_LIST")) {
                    ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                    if(responseList != null){
                        for (String thisResponse : responseList) {
                            // Each response entry is a JSON string parsed by SkuDetails. A
                            // JSONException stops the loop, but products already added still reach
                            // the final toJson.
                            SkuDetails giabProduct = new SkuDetails(IabHelper.ITEM_TYPE_INAPP, thisResponse);
                            IAPProduct product = new IAPProduct();
                            product.skuId = giabProduct.getSku();
                            product.price = giabProduct.getPrice();
                            product.currency = giabProduct.getPriceCurrencyCode();
                            iapList.add(product);
                        }
                    }
                } else {
                    // A bundle without DETAILS_LIST is treated as a failed query, even when the
                    // response code is OK.
                    int response = mHelper.getResponseCodeFromBundle(skuDetails);
                    if (response != IabHelper.BILLING_RESPONSE_RESULT_OK) {
                        LoggingUtil.d("PelradexSDK IAP: getSkuDetails() failed: " + IabHelper.getResponseDesc(response));
                    } else {
                        LoggingUtil.d("PelradexSDK IAP: getSkuDetails() returned a bundle with neither an error nor a detail list.");
                    }
                    return "[]";
                }
            }else if(iapLibrary == GoogleIAPLibrary.BILLING_LIBRARY) {
                // Blocks the calling thread until getIapDetailsAsync emits its single list. The
                // subscription is started on a new thread.
                iapList.addAll(getIapDetailsAsync(billingClient, skuList).subscribeOn(Schedulers.newThread()).blockingSingle());
            }
        }catch (JSONException | RuntimeException | Error | RemoteException e){
            LoggingUtil.d("PelradexSDK IAP: getSkuDetails() failed: \n" + e.getMessage());
        }

        return PelradexSDK.getInstance(context).getGson().toJson(iapList);
    }

    /**
     * Builds a lazy Observable; the query starts only on subscribe and covers only the INAPP type.
     * It always emits exactly one list and then completes. The list is empty when billingClient is
     * null, the response is not OK, or the detail list is null.
     */
    public static Observable<ArrayList<IAPProduct>> getIapDetailsAsync(final BillingClient billingClient, final ArrayList<String> skuList){
        return Observable.create(new ObservableOnSubscribe<ArrayList<IAPProduct>>() {
                    @Override
                    public void subscribe(final ObservableEmitter<ArrayList<IAPProduct>> iapDetails) {
                        final ArrayList<IAPProduct> iapList = new ArrayList<>();
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                        if (billingClient == null) {
                            iapDetails.onNext(iapList);
                            iapDetails.onComplete();
                            return;
                        }
                        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
                                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    if (skuDetailsList != null) {
                                        for (com.android.billingclient.api.SkuDetails skuDetails : skuDetailsList) {
                                            IAPProduct product = new IAPProduct();
                                            product.skuId = skuDetails.getSku();
                                            product.price = skuDetails.getPrice();
                                            product.currency = skuDetails.getPriceCurrencyCode();
                                            iapList.add(product);
                                        }
                                    }
                                }
                                iapDetails.onNext(iapList);
                                iapDetails.onComplete();
                            }
                        });
                    }
                });
    }

    /**
     * Picks the AIDL helper when its stub class can be loaded, otherwise the Billing Library,
     * otherwise neither. It needs a non-empty configured IAP key and must not have initialised
     * before. Setup finishes asynchronously, so isInitialised may still be false right after this
     * returns.
     */
    private static void initGoogleIAP(Context context){
        String googleBase64IAPKey = PelradexConfigManager.getInstance(context).googleServices.IAPKey;

        if(context==null || googleBase64IAPKey == null || googleBase64IAPKey.length()<=0 || isInitialised){
            LoggingUtil.e("PelradexSDK IAP: Could not initialise Google in-app purchases library. If you're using Google in-app purchases please make sure that you fill in the googleIAPKey in the defaultGameConfig.json");
            return;
        }

        // AIDL is checked first, so it wins when both libraries are on the classpath.
        if(DeviceUtil.isClass("com.android.vending.billing.IInAppBillingService$Stub")) {
            try {
                // Selected before setup completes, so a failed setup leaves AIDL chosen with
                // isInitialised false. Purchases then go to the AIDL path, which sends them
                // without a price.
                iapLibrary = GoogleIAPLibrary.AIDL;

                mHelper = new IabHelper(context, googleBase64IAPKey);
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        if (!result.isSuccess()) {
                            LoggingUtil.d("PelradexSDK IAP: Problem setting up In-app Billing: " + result);
                        } else {
                            LoggingUtil.d("PelradexSDK IAP: In-app Billing with AIDL is fully set up!");
                            isInitialised = true;
                        }
                    }
                });
            } catch (Error e) {
                e.printStackTrace();
                LoggingUtil.e("PelradexSDK IAP: Could not initialise Google in-app purchases library.");
            }
        } else if(DeviceUtil.isClass("com.android.billingclient.api.BillingClient")){
            try {
                // The purchase listener does nothing, so this class learns of purchases only
                // through processIapPurchaseEvent.
                billingClient = BillingClient.newBuilder(context)
                                            .enablePendingPurchases()
                                            .setListener(new PurchasesUpdatedListener() {
                                                @Override
                                                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                                                }
                                            })
                                            .build();

                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                            // The BillingClient is ready.
                            isInitialised = true;
                            // The library is recorded only on an OK response, so a failed
                            // connection leaves NONE and later purchases are sent without price
                            // information.
                            iapLibrary = GoogleIAPLibrary.BILLING_LIBRARY;
                            LoggingUtil.d("PelradexSDK IAP: In-app Billing with Billing Library is fully set up!");
                        }else {
                            LoggingUtil.d("PelradexSDK IAP: Failed to initialize Billing Library");
                        }
                    }
                    @Override
                    public void onBillingServiceDisconnected() {
                    }
                });
            }catch (Exception | Error e){
                e.printStackTrace();
                LoggingUtil.e("PelradexSDK IAP: Could not initialise Google in-app purchases library.");
            }
        } else {
            LoggingUtil.e("PelradexSDK IAP: Could not initialise Google in-app purchases library. No IAP library found. Please either use AIDL or the Billing Library");
        }
    }

    /**
     * Records the store for later routing. Only null or "GooglePlay" trigger Google setup; other
     * store names initialise nothing.
     */
    public static void initIAP(Context context, String store){
        IAPUtil.store = store;
        if(store == null || store.equals("GooglePlay")) initGoogleIAP(context);
        else if(store.equals("Amazon")) {
            // Nothing to initialise for Amazon here.
        }
    }

    /**
     * Synchronized so two concurrent callbacks cannot both pass the duplicate check before either
     * is added to the recent list. A matching skuId, transactionId and token renames the event to
     * iapPurchasedDuplicate. A missing or empty token renames it to iapPurchasedNoToken. Either
     * renamed event is tracked without being recorded.
     */
    private synchronized static void checkAndSendIAPEvent(Event event, Context context){
        String skuId = event.getCustomDataAsString("skuId");
        String transactionId = event.getCustomDataAsString("transactionId");
        String token="";

        // The token is read only when the key exists; a null result is handled by the check below
        // together with the empty case.
        if(event.customData.has("token")) token = event.getCustomDataAsString("token");

        if(token != null && !token.equals("")) {
            ArrayList<Event> recentIAPEventList = EventManager.getInstance(context).getRecentIAPEvents().list;
            // For example, a recent event with skuId "a", transactionId "t1" and token "k" makes a
            // new event with the same three values a duplicate. The same pair with token "k2" is
            // treated as a new purchase.
            for(int i=0;i <recentIAPEventList.size();i++){
                if (skuId.equals(recentIAPEventList.get(i).getCustomDataAsString("skuId"))) {
                    if(transactionId.equals(recentIAPEventList.get(i).getCustomDataAsString("transactionId"))){
                        if(recentIAPEventList.get(i).customData.has("token")) {
                            if (token.equals(recentIAPEventList.get(i).getCustomDataAsString("token"))) {
                                LoggingUtil.w("PelradexSDK IAP: IAP Purchased event already sent! Removing duplicate! Creating duplicate event for tracking!");
                                event.setName("iapPurchasedDuplicate");
                                PelradexSDK.getInstance(context).trackEvent(event, null);
                                return;
                            }
                        }
                    }
                }
            }

            /* If the product is part of a package promotion, count the purchase and report the bought promotion */
            if (PromotionsManager.getInstance(context).getPackagePromotionObject(skuId) != null) {
                // Bumps the promotion's purchase count before reporting it, for example from 2 to
                // 3. The count is changed on the object returned by getPackagePromotionObject.
                int productOffersBought = PromotionsManager.getInstance(context).getPackagePromotionObject(skuId).getAmountPurchased();
                productOffersBought++;
                PromotionsManager.getInstance(context).getPackagePromotionObject(skuId).setAmountPurchased(productOffersBought);
                PromotionsManager.getInstance(context).sendBoughtPromotion(skuId);
            }
            // Recorded before tracking, so any later call for the same purchase is caught as a
            // duplicate.
            EventManager.getInstance(context).getRecentIAPEvents().add(event);
            PelradexSDK.getInstance(context).trackEvent(event, null);

        }else{
            LoggingUtil.w("PelradexSDK IAP: IAP Purchased is missing the token! Canceling sending the original event! Sending a NO TOKEN event!");
            event.setName("iapPurchasedNoToken");
            PelradexSDK.getInstance(context).trackEvent(event, null);
        }
    }

    /**
     * Entry point for a purchase event. It copies custom data into string parameters; for the
     * Google store it drops localPrice and localCurrency because they are refilled from the store
     * query. For example, {skuId:"gem", localPrice:"1.99", transactionId:"x"} keeps only skuId and
     * transactionId for Google but all three for the other store. Store names matching neither
     * branch send nothing.
     */
    public static void processIapPurchaseEvent(Context context, Event event, String skuID){
        //to process the json object, we need to transform it to HashMap<String, String>
        HashMap<String,String> parameters = new HashMap<>();

        Set<Map.Entry<String,JsonElement>> parametersList = event.customData.getAsJsonObject().entrySet();
        for (Map.Entry<String,JsonElement> entry : parametersList)
            if((IAPUtil.store == null || IAPUtil.store.equals("GooglePlay")) && (entry.getKey().equals("localPrice") || entry.getKey().equals("localCurrency"))){ //we need to ignore local price & localCurrency for GooglePlay store
                continue;
            }
            else parameters.put(entry.getKey(), entry.getValue().getAsString());


        if(IAPUtil.store == null || IAPUtil.store.equals("GooglePlay")){
            processGoogleIapPurchaseEvent(context, event, skuID, parameters);
        } else if(IAPUtil.store.equals("Amazon")){
            processAmazonIapPurchaseEvent(context, event, skuID, parameters);
        }
    }

    /**
     * Rebuilds a fresh purchased event from the parameters, keeping the caller's price fields as
     * supplied. If anything throws, the original event is checked and sent instead.
     */
    private static void processAmazonIapPurchaseEvent(Context context, Event event, String skuID, HashMap<String,String> parameters){
        try {
            IAPEvent iapEvent = new IAPEvent(context);
            iapEvent.setIAPPurchasedEvent();

            // Add the other params to the iap event.
            if (parameters != null && !parameters.isEmpty()) {
                Set<Map.Entry<String, String>> parametersList = parameters.entrySet();
                for (Map.Entry<String, String> entry : parametersList)
                    iapEvent.addCustomData(entry.getKey(), entry.getValue());
            }
            checkAndSendIAPEvent(iapEvent, context);

        } catch (Exception e){
            checkAndSendIAPEvent(event, context);
        }
    }

    /**
     * Routes by the library recorded at init. With NONE the event goes out unchanged and without
     * price data.
     */
    private static void processGoogleIapPurchaseEvent(final Context context, final Event event, final String skuID, final HashMap<String,String> parameters)
    {
        if(iapLibrary == GoogleIAPLibrary.AIDL) {
            processGoogleIapPurchaseEventAIDL(context, event, skuID, parameters);
        } else if(iapLibrary == GoogleIAPLibrary.BILLING_LIBRARY) {
            processGoogleIapPurchaseEventBillingLibrary(context, event, skuID, parameters);
        } else {
            processGoogleIapPurchaseEventNoInfo(context, event);
        }
    }

    /**
     * Queues this purchase's parameters under its SKU, then runs an inventory query on the main
     * thread whose callback drains every queued purchase for the returned SKUs. For example, if
     * two purchases of "gem" are queued before the first callback, that callback sends both events
     * and the second callback finds nothing to send.
     */
    private static void processGoogleIapPurchaseEventAIDL(final Context context, final Event event, final String skuID, final HashMap<String,String> parameters)
    {
        LoggingUtil.d("PelradexSDK IAP: Google IAP Purchase detected, retrieving price and currency for SKU \""+skuID+"\" using AIDL");

        try {
            // Without a helper, a finished setup or a SKU, the event is sent unchanged so the
            // purchase is not lost.
            if(mHelper == null || !isInitialised || skuID==null){

                if(mHelper == null) LoggingUtil.e("PelradexSDK IAP: PelradexSDK could not retrieve localPrice and localCurrency because IAP was not initialised properly. If you're using Google in-app purchases then please make sure that you fill in the googleIAPKey in the defaultGameConfig.json");
                if(skuID == null) LoggingUtil.e("PelradexSDK IAP: PelradexSDK could not retrieve localPrice and localCurrency because SKU was null.");

                checkAndSendIAPEvent(event, context);

                return;
            }

            synchronized (queuedIAPPurchasedSkus) {
                List<HashMap<String, String>> queuedSkus = queuedIAPPurchasedSkus.get(skuID);

                if (queuedSkus == null) queuedSkus = new ArrayList<>();

                queuedSkus.add(parameters);

                queuedIAPPurchasedSkus.put(skuID, queuedSkus);
            }

            // On a failed query nothing is sent, and the queued parameters stay in the map until a
            // later successful query for the same SKU.
            final IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                  try {
                      if (result.isFailure()) {
                          LoggingUtil.d("PelradexSDK IAP: queryAvailableProducts onQueryInventoryFinished FAILED");
                          return;
                      }
                      LoggingUtil.d("PelradexSDK IAP: queryAvailableProducts onQueryInventoryFinished SUCCESS");

                      // getSkuDetails
                      List<SkuDetails> skuDetailsList = inv.getAllProducts();

                      if(skuDetailsList.size() > 1){
                          LoggingUtil.e("PelradexSDK IAP: Google IAP query by SKU returned more than one product, this is not supposed to happen and may cause bugs! Please inform the Pelradex SDK team.");
                      }

                      if(skuDetailsList.size() == 0){
                          LoggingUtil.e("PelradexSDK IAP: Provided SKU could not retrieve any products. Please revise the SKU parameter that is being sent to the SDK!");
                      }

                      for (SkuDetails sku : skuDetailsList) {
                          List<HashMap<String, String>> skuParameters;
                          synchronized (queuedIAPPurchasedSkus) {
                              // Removing the whole list in one step means each queued purchase is
                              // sent by only one callback.
                              skuParameters = queuedIAPPurchasedSkus.remove(sku.getSku()); // Take all queued purchases for this SKU at once
                          }

                          if (skuParameters != null && skuParameters.size() > 0) {
                              for (HashMap<String, String> parameters : skuParameters) {
                                  IAPEvent iapEvent = new IAPEvent(context);
                                  iapEvent.setIAPPurchasedEvent();                          // Add the purchase parameters
                                  if (parameters != null && !parameters.isEmpty()) {
                                      Set<Map.Entry<String, String>> parametersList = parameters.entrySet();
                                      for (Map.Entry<String, String> entry : parametersList)
                                          iapEvent.addCustomData(entry.getKey(), entry.getValue());
                                  }

                                  // Keep only digits and separators of the price
                                  String localPriceString = sku.getPrice();
                                  String localPrice = localPriceString;
                                  // A null or empty price is kept as is. Otherwise only digits,
                                  // dots and commas survive: "€1,99" becomes "1,99" and
                                  // "$1,234.50" becomes "1,234.50".
                                  if (localPrice != null && localPrice.length() > 0) {
                                      localPrice = "";
                                      char[] stringArray = localPriceString.toCharArray();
                                      for (char c : stringArray)
                                          if (Character.isDigit(c) || c == '.' || c == ',')
                                              localPrice += c;
                                  }

                                  iapEvent.addCustomData("localPrice", localPrice);
                                  iapEvent.addCustomData("localCurrency", sku.getPriceCurrencyCode());
                                  // rawPrice keeps the unfiltered store string, including currency
                                  // symbol and spacing.
                                  iapEvent.addCustomData("rawPrice", sku.getPrice());


                                  // Is null when the inventory holds no owned purchase for this
                                  // SKU, which leads to the transactionId fallback below.
                                  io.pelradex.sdk.utils.IAP.google.Purchase p = inv.getPurchase(sku.getSku());


                                  // TOKEN
                                  if (!iapEvent.customData.has("token") || iapEvent.customData.get("token") == null || iapEvent.customData.get("token").getAsString().equals("")) {
                                      if (p != null) {
                                          String token = p.getToken();
                                          iapEvent.addCustomData("token", token);
                                      }else{
                                          String transactionId = iapEvent.getCustomDataAsString("transactionId");
                                          if(!transactionId.startsWith("GPA.")) iapEvent.addCustomData("token", transactionId);
                                      }
                                  }

                                  checkAndSendIAPEvent(iapEvent, context);
                              }
                          }
                      }
                  }catch (NullPointerException e){
                      e.printStackTrace();
                      LoggingUtil.w("PelradexSDK IAP: One or more required values has a null value. Please verify that you send the correct IAP information!");
                  }
                }
            };

            final ArrayList<String> additionalSkuList = new ArrayList<>();
            additionalSkuList.add(skuID);

            // Query the inventory on the UI thread
            new Handler(Looper.getMainLooper()).post(new Thread(new Runnable() {
                @Override
              public void run() {
                    try {
                        // Passing true asks for item details of additionalSkuList as well as owned
                        // purchases. If another async operation is in progress, the purchase stays
                        // queued for a later query.
                        IAPUtil.mHelper.queryInventoryAsync(true, additionalSkuList, null, mQueryFinishedListener);
                    }catch (IabHelper.IabAsyncInProgressException e) {
                        LoggingUtil.d("PelradexSDK IAP: Error: " + e.toString());
                    }
                }
            }));
        }catch (NullPointerException e) {
            e.printStackTrace();
            LoggingUtil.w("PelradexSDK IAP: One or more required values has a null value. Please verify that you send the correct IAP information!");
        }
    }

    /**
     * Queries details for this one SKU, as a subscription when the event's isSubscription is true
     * and as in-app otherwise. One priced event is sent for each detail entry whose SKU matches. A
     * non-OK response or a null list sends nothing. An exception inside the callback, or a null
     * client or missing class before the query, sends the original event instead.
     */
    private static void processGoogleIapPurchaseEventBillingLibrary(final Context context, final Event event, final String SKU, final HashMap<String,String> parameters)
    {
        LoggingUtil.d("PelradexSDK IAP: Google IAP Purchase detected, retrieving price and currency for SKU \""+SKU+"\" using Billing Library");
        try {
            List<String> skuList = new ArrayList<>();
            skuList.add(SKU);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            // A purchase marked isSubscription=true is priced as a subscription SKU.
            if(event.getCustomDataAsBoolean("isSubscription")) params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
            else params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
                        try {
                            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (skuDetailsList != null) {
                                    for (com.android.billingclient.api.SkuDetails skuDetails : skuDetailsList) {
                                        if (skuDetails.getSku().equals(SKU)) {
                                            IAPEvent iapEvent = new IAPEvent(context);
                                            iapEvent.setIAPPurchasedEvent();                          // Add the purchase parameters
                                            if (parameters != null && !parameters.isEmpty()) {
                                                Set<Map.Entry<String, String>> parametersList = parameters.entrySet();
                                                for (Map.Entry<String, String> entry : parametersList)
                                                    iapEvent.addCustomData(entry.getKey(), entry.getValue());
                                            }

                                            String localPriceString = skuDetails.getPrice();
                                            String localPrice = localPriceString;
                                            // Uses the same filter as the AIDL path: "€1,99"
                                            // becomes "1,99". Here there is no null check, so a
                                            // null price falls into the catch below and the
                                            // original event is sent.
                                            if (localPrice.length() > 0) {
                                                localPrice = "";
                                                char[] stringArray = localPriceString.toCharArray();
                                                for (char c : stringArray)
                                                    if (Character.isDigit(c) || c == '.' || c == ',')
                                                        localPrice += c;
                                            }

                                            iapEvent.addCustomData("localPrice", localPrice);
                                            iapEvent.addCustomData("localCurrency", skuDetails.getPriceCurrencyCode());
                                            iapEvent.addCustomData("rawPrice", skuDetails.getPrice());

                                            checkAndSendIAPEvent(iapEvent, context);
                                        }
                                    }
                                }
                            }
                         }catch (Exception e){
                            e.printStackTrace();
                            LoggingUtil.e("PelradexSDK IAP: PelradexSDK could not retrieve localPrice and localCurrency because IAP was not initialised properly. If you're using Google in-app purchases then please make sure that you fill in the googleIAPKey in the defaultGameConfig.json");
                            checkAndSendIAPEvent(event, context);
                        }
                    }
                });
        }catch (NoClassDefFoundError | NullPointerException e){
            e.printStackTrace();
            LoggingUtil.e("PelradexSDK IAP: PelradexSDK could not retrieve localPrice and localCurrency because IAP was not initialised properly. If you're using Google in-app purchases then please make sure that you fill in the googleIAPKey in the defaultGameConfig.json");
            checkAndSendIAPEvent(event, context);
        }
    }

    /**
     * Used when no library was selected; the event keeps whatever custom data it already had.
     */
    private static void processGoogleIapPurchaseEventNoInfo(Context context, Event event)
    {
        LoggingUtil.d("PelradexSDK IAP: No billing implementation detected. Will send event without price and currency code.");
        checkAndSendIAPEvent(event, context);
    }

    /**
     * Parses a validation reply in which "valid" is required. Without it, a JSONException prints a
     * stack trace and no callback runs. reason defaults to null, isSubscription to false and skuId
     * to "". For example, {"valid":true,"isSubscription":true,"skuId":"s"} caches "s" and then
     * calls iapValid("s").
     */
    public static void processValidateIAP(final Context context, final String response){
        try {
            JSONObject jsonResponse = new JSONObject(response);
            boolean valid = jsonResponse.getBoolean("valid");
            String reason = jsonResponse.has("reason") ? jsonResponse.getString("reason") : null;
            boolean isSubscription = jsonResponse.has("isSubscription") ? jsonResponse.getBoolean("isSubscription") : false;
            String skuId = jsonResponse.has("skuId") ? jsonResponse.getString("skuId") : "";
            if(valid) {

                if(isSubscription) validatedSubscriptions.put(skuId, true);
                PelradexSDK.getInstance(context).getIapCallbacks().iapValid(skuId);
            } else {

                PelradexSDK.getInstance(context).getIapCallbacks().iapInvalid(skuId,reason);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers at once from the cache for a SKU already reported valid, without sending an event.
     * Otherwise it tracks a validation event carrying skuId, transactionId and token. Only a later
     * positive reply passed to processValidateIAP fills the cache, so until then every call sends
     * another event.
     */
    public static void validateSubscription(final Context context, final String skuId, final String transactionId, String subscriptionToken) {

        if(validatedSubscriptions.containsKey(skuId)) {
            PelradexSDK.getInstance(context).getIapCallbacks().iapValid(skuId);
        } else {
            final IAPEvent event = new IAPEvent(context);
            event.setValidateSubscription();
            event.addCustomData("skuId", skuId);
            event.addCustomData("transactionId",transactionId);
            // TOKEN
            event.addCustomData("token", subscriptionToken);
            PelradexSDK.getInstance(context).trackEvent(event, null);
        }
    }
}
