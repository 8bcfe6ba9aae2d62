/*
 * Tests IAPUtil's purchase tracking, promotions, product details and subscription validation
 * against the test Backend, with InAppBillingStandIn bound as the store's billing service. Once
 * setUp has bound that service and initialised IAP for Google Play, purchases tracked through
 * PelradexTracking are completed with the store's price, currency and token before they reach the
 * backend. Tests wait on backend requests, looked up by transaction id, or on UnityPlayer
 * messages. One test switches IAPUtil's static library choice to the Billing Library and restores
 * it in finally, since static state outlives the test.
 */
package io.pelradex.sdk.utils.IAP;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.vending.billing.InAppBillingStandIn;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

import backend.Backend;
import io.pelradex.sdk.events.PelradexTracking;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IAPUtilTest {

    private Context context;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        backend = Backend.start(context);
        // The device's store: its billing service, bound by the SDK's billing helper
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Robolectric connects any bindService call with this intent to InAppBillingStandIn, so
        // the billing helper finds a service to talk to.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingStandIn());
        IAPUtil.initIAP(context, "GooglePlay");
        // Idling the main looper delivers the service connection before a test runs, so the tests
        // can read IAPUtil.mHelper.mService.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns the customData of the first request of the event with a matching transactionId, or
     * null, which lets it serve as the condition to wait on.
     */
    private JsonObject sent(String eventName, String transactionId) {
        for (Backend.Request request : backend.requests(eventName)) {
            if (transactionId.equals(request.json("customData").get("transactionId").getAsString())) {
                return request.json("customData");
            }
        }
        return null;
    }

    /**
     * Matches on the method and on a substring of the payload, reading the list under its own
     * lock.
     */
    private boolean unityGot(String method, String text) {
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                if (message[1].equals(method) && message[2].contains(text)) return true;
            }
        }
        return false;
    }

    @Test
    public void purchaseGoesWithStorePriceCurrencyAndTokenThenAgainAsDuplicate() throws Exception {
        // The game's own price and currency give way to the store's
        PelradexTracking.IAPPurchased("gems_100", "GPA.1000-1").addToken("token-1000")
                .addLocalPrice("0.01").addLocalCurrency("XXX").track(context);
        Backend.until(() -> sent("iapPurchased", "GPA.1000-1") != null);
        JsonObject purchase = sent("iapPurchased", "GPA.1000-1");
        // The backend gets the store's price for gems_100 rather than the game's 0.01 and XXX:
        // localPrice with a decimal comma, the currency code, and rawPrice as the store formats
        // it.
        assertEquals("1,99", purchase.get("localPrice").getAsString());
        assertEquals("EUR", purchase.get("localCurrency").getAsString());
        assertEquals("€1,99", purchase.get("rawPrice").getAsString());
        assertEquals("token-1000", purchase.get("token").getAsString());

        // Tracking the same transaction id again goes as iapPurchasedDuplicate, and iapPurchased
        // stays at one request.
        PelradexTracking.IAPPurchased("gems_100", "GPA.1000-1").addToken("token-1000").track(context);
        Backend.until(() -> sent("iapPurchasedDuplicate", "GPA.1000-1") != null);
        assertEquals(1, backend.requests("iapPurchased").size());
    }

    @Test
    public void boughtPromotedPackageIsCountedUntilItsMaximum() throws Exception {
        PelradexTracking.CustomEvent("requestPromotions").track(context);
        // Promotions are loaded first, and the wait ends once com.game.starter is among them.
        Backend.until(() -> unityGot("PromotionsAvailable", "com.game.starter"));

        PelradexTracking.IAPPurchased("com.game.starter", "GPA.5000-1").addToken("token-5000").track(context);
        // The first purchase reports amountPurchased 1 with the maximum not yet reached, and the
        // purchase itself still goes out with the store price.
        Backend.until(() -> unityGot("PromotionAmountBought", "\"amountPurchased\":1") && sent("iapPurchased", "GPA.5000-1") != null);
        assertEquals("2,99", sent("iapPurchased", "GPA.5000-1").get("localPrice").getAsString());
        assertTrue(unityGot("PromotionAmountBought", "\"maxAmountReached\":false"));

        PelradexTracking.IAPPurchased("com.game.starter", "GPA.5000-2").addToken("token-5001").track(context);
        // The second purchase reaches the maximum, and its boughtPromotion request, the second one
        // sent, names promotion 7.
        Backend.until(() -> unityGot("PromotionAmountBought", "\"maxAmountReached\":true"));
        assertEquals(7, backend.requests("boughtPromotion").get(1).json("customData").get("promotionId").getAsInt());
    }

    @Test
    public void purchaseWithoutTokenGoesAsNoTokenUnlessItsTransactionIdCanStandIn() throws Exception {
        // The store holds a purchase of this SKU, but unsigned: it is not taken as the token
        ((InAppBillingStandIn) IAPUtil.mHelper.mService).addPurchase("gems_500", "unsigned-token");
        PelradexTracking.IAPPurchased("gems_500", "GPA.2000-1").track(context);
        Backend.until(() -> sent("iapPurchasedNoToken", "GPA.2000-1") != null);
        // Without a token the event goes as iapPurchasedNoToken, with no token field, though the
        // store price is still filled in.
        assertFalse(sent("iapPurchasedNoToken", "GPA.2000-1").has("token"));
        assertEquals("7,99", sent("iapPurchasedNoToken", "GPA.2000-1").get("localPrice").getAsString());

        // A transaction id that is no store order id stands in as the token
        PelradexTracking.IAPPurchased("gems_500", "order-2000-2").track(context);
        Backend.until(() -> sent("iapPurchased", "order-2000-2") != null);
        // The order id itself is sent as the token, and the event counts as a normal iapPurchased.
        assertEquals("order-2000-2", sent("iapPurchased", "order-2000-2").get("token").getAsString());
    }

    @Test
    public void billingLibraryPricesAPurchaseAsASubscriptionOnlyWhenItIsOne() throws Exception {
        // The Billing Library path, taken on a device without the AIDL service
        Field library = IAPUtil.class.getDeclaredField("iapLibrary");
        library.setAccessible(true);
        Object before = library.get(null);
        library.set(null, IAPUtil.GoogleIAPLibrary.BILLING_LIBRARY);
        // A fresh BillingClient is set for this path and cleared in finally, so later tests take
        // the service path again.
        IAPUtil.billingClient = BillingClient.newBuilder(context).build();
        try {
            PelradexTracking.IAPPurchased("gems_100", "GPA.4000-1").addToken("token-4000").addIsSubscription(false).track(context);
            PelradexTracking.IAPPurchased("vip_month", "GPA.4000-2").addToken("token-4001").addIsSubscription(true).track(context);
            Backend.until(() -> sent("iapPurchased", "GPA.4000-1") != null && sent("iapPurchased", "GPA.4000-2") != null);
            // The same path prices gems_100 as an in-app product and vip_month, flagged as a
            // subscription, as a subscription: 1,99 and 4,99.
            assertEquals("1,99", sent("iapPurchased", "GPA.4000-1").get("localPrice").getAsString());
            assertEquals("4,99", sent("iapPurchased", "GPA.4000-2").get("localPrice").getAsString());
        } finally {
            library.set(null, before);
            IAPUtil.billingClient = null;
        }
    }

    @Test
    public void productDetailsListTheStorePrices() throws Exception {
        JSONArray products = new JSONArray(IAPUtil.getGooglePlayIapDetails(context,
                new ArrayList<>(Arrays.asList("gems_100", "gems_500", "no_such_sku"))));
        // The unknown SKU is left out, so three SKUs asked for give two products, in the order
        // requested.
        assertEquals(2, products.length());
        assertEquals("gems_100", products.getJSONObject(0).getString("skuId"));
        assertEquals("€1,99", products.getJSONObject(0).getString("price"));
        assertEquals("EUR", products.getJSONObject(0).getString("currency"));
        assertEquals("€7,99", products.getJSONObject(1).getString("price"));

        // A null list gives an empty JSON array rather than an error.
        assertEquals("[]", IAPUtil.getGooglePlayIapDetails(context, null));
    }

    @Test
    public void subscriptionValidationEndsInValidOrInvalidFromTheBackend() throws Exception {
        IAPUtil.validateSubscription(context, "vip_test_valid", "GPA.3000-1", "sub-token-1");
        // The first check asks the backend and ends in IAPValid.
        Backend.until(() -> unityGot("IAPValid", "vip_test_valid"));

        // A validated subscription is answered at once, without asking the backend again
        UnityPlayer.messages.clear();
        IAPUtil.validateSubscription(context, "vip_test_valid", "GPA.3000-1", "sub-token-1");
        assertTrue(unityGot("IAPValid", "vip_test_valid"));
        assertEquals(1, backend.requests("validateSubscription").size());

        // An invalid one is not remembered: each check asks the backend
        backend.answer("validateSubscription", "iap-invalid.json");
        IAPUtil.validateSubscription(context, "vip_test_invalid", "GPA.3000-2", "sub-token-2");
        Backend.until(() -> unityGot("IAPInvalid", "The token sub-token-2 is not valid"));
        IAPUtil.validateSubscription(context, "vip_test_invalid", "GPA.3000-2", "sub-token-2");
        // The 3 requests are one for the valid subscription and one for each of the two invalid
        // checks.
        Backend.until(() -> backend.requests("validateSubscription").size() == 3);
    }
}
