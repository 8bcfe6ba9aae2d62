/*
 * Wraps the store's in-app billing service for API version 3. startSetup binds the service and
 * reports through its listener whether version 3 billing is supported. queryInventoryAsync then
 * runs queryType on a background thread, first for one-time products and then optionally for
 * subscriptions, filling an Inventory. The listener is called on the main thread. mService must
 * already be connected, and only one query may run at a time, enforced by the mAsyncInProgress
 * flag. Each purchase is signature-checked before it enters the inventory.
 */
package io.pelradex.sdk.utils.IAP.google;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to the store's in-app billing service (API version 3) through its interface: binds the
 * service, then queries products and purchases off the main thread. Purchases are kept only when
 * their signature verifies against the app's public key.
 */
public class IabHelper {

    /**
     * Service response codes are non-negative and index BILLING_RESPONSES. The helper's own codes
     * are negative so they never collide; for example, getResponseDesc maps -1001 to the
     * remote-exception text.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Indexed by response code: code 3 gives "Billing Unavailable" and code 7 gives "Item Already
     * Owned".
     */
    private static final String[] BILLING_RESPONSES = {"OK", "User Canceled", "Service Unavailable",
            "Billing Unavailable", "Item unavailable", "Developer Error", "Error", "Item Already Owned",
            "Item not owned"};

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Set when the service connects and cleared when it disconnects. queryType calls it directly,
     * so a query needs startSetup to have connected first.
     */
    public IInAppBillingService mService;
    /**
     * Read and written only under this object's monitor. It is true while a queryInventoryAsync
     * thread is running.
     */
    private boolean mAsyncInProgress = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public static class IabAsyncInProgressException extends Exception {
        IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context context, String base64PublicKey) {
        // Keeps the application context, which outlives any Activity passed in, because the
        // binding and package-name lookups happen later, from callbacks and other threads.
        mContext = context.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * If binding fails, the listener is called at once. Otherwise it is called from
     * onServiceConnected after the version 3 support check.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
                    return;
                }
                try {
                    // Checks API version 3 for one-time products only. The returned code becomes
                    // the result, so any non-zero code counts as failure.
                    int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing v3 support."));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package limits the bind intent to the store app, so no other app answers
        // this action.
        serviceIntent.setPackage("com.android.vending");
        // A false return means no service was bound. The listener gets a billing-unavailable
        // result, and onServiceConnected never fires for this connection.
        if (!mContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Queries the store's purchases and, if asked, the details of the given SKUs on a new thread;
     * the listener is called on the main thread. One query runs at a time.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus, final List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // The check and the set happen under one lock, so two callers cannot both start a query;
        // the second gets IabAsyncInProgressException.
        synchronized (this) {
            if (mAsyncInProgress) throw new IabAsyncInProgressException("Can't start inventory query because another one is in progress.");
            mAsyncInProgress = true;
        }
        // The handler is created on the main looper, so the listener runs on the main thread
        // whichever thread started the query.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                IabResult queryResult;
                try {
                    queryResult = queryType(inv, ITEM_TYPE_INAPP, querySkuDetails, moreItemSkus);
                    // Subscriptions are queried only if the in-app query succeeded and
                    // moreSubsSkus is non-null. A failed in-app query therefore ends with its own
                    // code and no subscription data.
                    if (queryResult.isSuccess() && moreSubsSkus != null) {
                        queryResult = queryType(inv, ITEM_TYPE_SUBS, querySkuDetails, moreSubsSkus);
                    }
                } catch (RemoteException e) {
                    queryResult = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    queryResult = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // The flag is cleared before the listener is posted, so the listener may start
                // another query.
                synchronized (IabHelper.this) {
                    mAsyncInProgress = false;
                }
                final IabResult result = queryResult;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(result, inv);
                    }
                });
            }
        }).start();
    }

    private IabResult queryType(Inventory inv, String itemType, boolean querySkuDetails, List<String> skus) throws RemoteException, JSONException {
        // A null continuation token asks for purchases from the start. The returned bundle's code
        // decides whether the purchase lists are read at all.
        Bundle owned = mService.getPurchases(3, mContext.getPackageName(), itemType, null);
        int response = getResponseCodeFromBundle(owned);
        if (response != BILLING_RESPONSE_RESULT_OK) return new IabResult(response, "Error refreshing inventory (querying owned items).");
        ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        if (purchaseDataList == null || signatureList == null) return new IabResult(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
        // The two lists are paired by index. A purchase with no matching signature, or one that
        // fails verification, is logged and skipped rather than treated as an error, so the result
        // can still be OK with fewer purchases.
        for (int i = 0; i < purchaseDataList.size(); i++) {
            if (i < signatureList.size() && verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
                inv.addPurchase(new Purchase(purchaseDataList.get(i)));
            } else {
                LoggingUtil.w("PelradexSDK IAP: Purchase signature verification failed, the purchase is not added to the inventory.");
            }
        }

        // Returns OK after purchases alone when details are not wanted, for example when
        // querySkuDetails is false or the SKU list is null or empty.
        if (!querySkuDetails || skus == null || skus.isEmpty()) return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        Bundle skuDetails = mService.getSkuDetails(3, mContext.getPackageName(), itemType, querySkus);
        // Without a DETAILS_LIST, the bundle's code is used. An OK code is turned into
        // IABHELPER_BAD_RESPONSE so that a missing list never reads as success.
        if (!skuDetails.containsKey("DETAILS_LIST")) {
            response = getResponseCodeFromBundle(skuDetails);
            return new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE, "Error refreshing inventory (querying prices of items).");
        }
        for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) {
            inv.addSkuDetails(new SkuDetails(itemType, json));
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /**
     * Verifies the purchase JSON's UTF-8 bytes against its base64 signature with SHA1withRSA and
     * the app's X.509 public key. Any exception, such as bad base64 or a malformed key, yields
     * false.
     */
    private boolean verifyPurchase(String signedData, String signature) {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /** A missing response code means OK. */
    public int getResponseCodeFromBundle(Bundle b) {
        // The code may arrive as an Integer or a Long; a Long is narrowed to int. Any other type
        // throws a RuntimeException.
        Object o = b.get("RESPONSE_CODE");
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Integer) return (Integer) o;
        if (o instanceof Long) return (int) ((Long) o).longValue();
        throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
    }

    public static String getResponseDesc(int code) {
        // Examples: 5 gives "5:Developer Error", -1002 gives "-1002:Bad response received", and 42
        // gives "42:Unknown".
        if (code >= 0 && code < BILLING_RESPONSES.length) return code + ":" + BILLING_RESPONSES[code];
        if (code == IABHELPER_REMOTE_EXCEPTION) return code + ":Remote exception during initialization";
        if (code == IABHELPER_BAD_RESPONSE) return code + ":Bad response received";
        return code + ":Unknown";
    }
}
