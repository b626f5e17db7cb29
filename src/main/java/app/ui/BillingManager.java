/*
 * Wraps a billing client for one activity: it fetches in-app product details, caches them by id,
 * and starts a purchase for a cached product, reporting each outcome through the caller's
 * listener. querySkuDetails must succeed before launchBillingFlow, because the purchase path looks
 * products up only in skuDetailsMap. launchBillingFlow stores a one-shot listener in
 * purchasesListener, and a(int, List) forwards the next update to it and clears it, so only one
 * purchase can be pending at a time. The constructor and a() both pass this object to
 * billingClient.a.
 */
package app.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import c.b.a.a.B;
import c.b.a.a.D;
import c.b.a.a.E;
import c.b.a.a.F;
import c.b.a.a.c_2;
import c.b.a.a.n;
import c.b.a.a.o;
import c.b.a.a.p;
import c.b.a.a.s;
import c.b.a.a.t;
import c.b.a.a.x;
import c.b.a.a.y;
import c.b.a.a.z;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.ProxyBillingActivity;

import app.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data if needed
 */

public class BillingManager implements D, y {

    /**
     * Used for its application context at construction and to start ProxyBillingActivity in
     * launchBillingFlow.
     */
    public Activity activity;
    /**
     * Declared as c_2 but cast to x wherever queries or purchases run, so it must keep holding the
     * x built in the constructor.
     */
    public c_2 billingClient;
    /**
     * Null until the first successful query, and while null every purchase is refused with code 5.
     * Each success replaces the whole map, keyed by E.a(); a failed query leaves the previous map
     * in place.
     */
    public Map<String, E> skuDetailsMap;
    /**
     * Non-null while a purchase is pending. Set by launchBillingFlow and cleared by a(int, List)
     * after one delivery; a second launch while it is set fails with code 5.
     */
    public D purchasesListener;

    /**
     * Throws if the activity has no application context. The client is built on that context and
     * given this object both as a constructor argument and through billingClient.a.
     */
    public BillingManager(Activity activity) {
        this.activity = activity;
        Context context = this.activity.getApplicationContext();
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        this.billingClient = new x(context, 0, 0, this);
        billingClient.a(this);
    }

    /**
     * handlePurchaseHistory calls only onRestoreResult on this interface.
     */
    public interface BillingCallback {
        void onRestoreError(int responseCode);

        /**
         * When called from handlePurchaseHistory, both arrays are non-null, and the history array
         * is empty whenever historyResponseCode is non-zero.
         */
        void onRestoreResult(int restoreResponseCode, B[] restorePurchaseList, int historyResponseCode, B[] historyPurchaseList);
    }

    /**
     * Copies the id list, then requests "inapp" details through billingClientImpl.a, passing
     * 30000L, and wraps the caller's listener so the cache is filled before the caller hears back.
     * For example, ids ["a", "b"] returning two details leave a two-entry map.
     */
    public void querySkuDetails(List<String> productIdList, F listener) {
        ArrayList<String> skus = new ArrayList<>(productIdList);
        F responseListener =
                (responseCode, skuDetailsList) -> {
                    // Only a zero code with a non-null list rebuilds the cache; any other outcome
                    // leaves skuDetailsMap unchanged.
                    if (responseCode == 0 && skuDetailsList != null) {
                        this.skuDetailsMap = new HashMap<>();
                        for (E skuDetails : skuDetailsList) {
                            this.skuDetailsMap.put(skuDetails.a(), skuDetails);
                        }
                        // The caller is told only after the map is filled, so it can call
                        // launchBillingFlow from inside this callback.
                        listener.a(responseCode, skuDetailsList);
                    } else {
                        Logger.logError("_billingClient.querySkuDetailsAsync  responseCode: "+responseCode);
                        // On failure the caller still gets a list, empty in place of null.
                        listener.a(responseCode, skuDetailsList == null ? new ArrayList<>(0) : skuDetailsList);
                    }
                };
        // Query the SKU details of in-app products directly on the client implementation
        x billingClientImpl = (x) this.billingClient;
        // If b() is false, the listener hears -1 at once with a null list, which the wrapper turns
        // into an empty one.
        if (!billingClientImpl.b()) {
            responseListener.a(-1, null);
        } else if (TextUtils.isEmpty("inapp")) {
            c.b.a.b.a_2.c("BillingClient", "Please fix the input params. SKU type can't be empty.");
            responseListener.a(5, null);
        } else {
            billingClientImpl.a(new s(billingClientImpl, "inapp", skus, responseListener), 30000L,
                    new t(billingClientImpl, responseListener));
        }
    }

    /**
     * Errors found before purchasesListener is stored reach the caller at once as code 5 with an
     * empty list. After it is stored, the caller hears a result only when a(int, List) is invoked.
     */
    public void launchBillingFlow(String productId, D listener ){
        // Enforces a single pending purchase. This branch leaves the existing listener in place.
        if (this.purchasesListener != null) {
            Logger.logError("Purchase error.\n\tthis._purchasesUpdatedListener is already exists.");
            listener.a(5, new ArrayList<>(0));
            return;
        }
        if (this.skuDetailsMap == null) {
            Logger.logError("Purchase error.\n\tthis._skuDetailsList = null.");
            listener.a(5, new ArrayList<>(0));
            this.purchasesListener = null;
            return;
        }
        E skuDetails = this.skuDetailsMap.get(productId);
        if (skuDetails == null) {
            Logger.logError("Purchase error.\n\tthis._skuDetailsList[" + productId + "] = null.");
            listener.a(5, new ArrayList<>(0));
            this.purchasesListener = null;
            return;
        }
        // Micros are millionths of a currency unit: 4990000 / 1000000 = 4.99.
        Double priceAmount = skuDetails.b.optLong("price_amount_micros")/1000000d;
        String currency = skuDetails.b.optString("price_currency_code");

        // Price and currency are captured now, so the revenue reported later matches the details
        // used for this launch even if the cache is replaced meanwhile. The caller hears every
        // outcome, while the Adjust event is sent only on code 0.
        this.purchasesListener = (responseCode, purchases) -> {
            listener.a(responseCode, purchases);
            if (responseCode == 0) {
                AdjustEvent event = new AdjustEvent("abc123");
                event.setRevenue(priceAmount, currency);
                Adjust.trackEvent(event);
            }
        };

        // Only c is set. Because d and e are null, f is false and g is 0, replacesSku and
        // hasExtraParams below come out false.
        z flowParams = new z();
        flowParams.a = null;
        flowParams.b = null;
        flowParams.c = skuDetails;
        flowParams.d = null;
        flowParams.e = null;
        flowParams.f = false;
        flowParams.g = 0;
        Logger.log("Start launchBillingFlow. skuDetails = "+skuDetails.a());

        // Launch the billing flow directly on the client implementation
        x billingClientImpl = (x) this.billingClient;
        // From here on, this method never clears purchasesListener; it is cleared when a(int,
        // List) delivers a result.
        if (!billingClientImpl.b()) {
            billingClientImpl.a(-1);
            return;
        }
        E flowSkuDetails = flowParams.c;
        // Type and sku come from the details when they are present, and from flowParams b and a
        // otherwise. Here c is always set, so the details are used.
        String skuType = flowSkuDetails != null ? flowSkuDetails.b.optString("type") : flowParams.b;
        String sku = flowSkuDetails != null ? flowSkuDetails.a() : flowParams.a;
        boolean hasRewardToken = flowSkuDetails != null && flowSkuDetails.b.has("rewardToken");
        boolean replacesSku = flowParams.d != null;
        boolean hasExtraParams = flowParams.f || flowParams.e != null || flowParams.g != 0;
        // The checks run in order and the first failure wins: a missing sku or type gives 5, and a
        // false capability flag (i, j or k) for a needed feature gives -2.
        if (sku == null) {
            c.b.a.b.a_2.c("BillingClient", "Please fix the input params. SKU can't be null.");
            billingClientImpl.a(5);
        } else if (skuType == null) {
            c.b.a.b.a_2.c("BillingClient", "Please fix the input params. SkuType can't be null.");
            billingClientImpl.a(5);
        } else if (skuType.equals("subs") && !billingClientImpl.i) {
            c.b.a.b.a_2.c("BillingClient", "Current client doesn't support subscriptions.");
            billingClientImpl.a(-2);
        } else if (replacesSku && !billingClientImpl.j) {
            c.b.a.b.a_2.c("BillingClient", "Current client doesn't support subscriptions update.");
            billingClientImpl.a(-2);
        } else if (hasExtraParams && !billingClientImpl.k) {
            c.b.a.b.a_2.c("BillingClient", "Current client doesn't support extra params for buy intent.");
            billingClientImpl.a(-2);
        } else if (hasRewardToken && !billingClientImpl.k) {
            c.b.a.b.a_2.c("BillingClient", "Current client doesn't support extra params for buy intent.");
            billingClientImpl.a(-2);
        } else {
            c.b.a.b.a_2.b("BillingClient", "Constructing buy intent for " + sku + ", item type: " + skuType);
            Future future;
            // When k is true, all options go into one Bundle for the n request. Otherwise o is
            // used only when replacing a sku, and p is used for a plain purchase.
            if (billingClientImpl.k) {
                Bundle extraParams = new Bundle();
                if (flowParams.g != 0) {
                    extraParams.putInt("prorationMode", flowParams.g);
                }
                if (flowParams.e != null) {
                    extraParams.putString("accountId", flowParams.e);
                }
                if (flowParams.f) {
                    extraParams.putBoolean("vr", true);
                }
                if (flowParams.d != null) {
                    extraParams.putStringArrayList("skusToReplace",
                            new ArrayList<>(Arrays.asList(new String[]{flowParams.d})));
                }
                extraParams.putString("libraryVersion", "1.2.2");
                if (hasRewardToken) {
                    extraParams.putString("rewardToken", flowSkuDetails.b.optString("rewardToken"));
                    // Fields e and f are copied only for reward products, and only when they are
                    // non-zero.
                    if (billingClientImpl.e != 0) {
                        extraParams.putInt("childDirected", billingClientImpl.e);
                    }
                    if (billingClientImpl.f != 0) {
                        extraParams.putInt("underAgeOfConsent", billingClientImpl.f);
                    }
                }
                // n is given 7 when the "vr" option (f) is set, and 6 otherwise.
                int apiVersion = flowParams.f ? 7 : 6;
                future = billingClientImpl.a(new n(billingClientImpl, apiVersion, sku, skuType, extraParams), 5000L, null);
            } else if (replacesSku) {
                future = billingClientImpl.a(new o(billingClientImpl, flowParams, sku), 5000L, null);
            } else {
                future = billingClientImpl.a(new p(billingClientImpl, sku, skuType), 5000L, null);
            }
            try {
                // Blocks the calling thread for up to 5000 ms while waiting for the Bundle.
                Bundle result = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                // A non-zero code read from the Bundle goes to billingClientImpl.a(int), and no
                // activity is started.
                int responseCode = c.b.a.b.a_2.a(result, "BillingClient");
                if (responseCode != 0) {
                    c.b.a.b.a_2.c("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                    billingClientImpl.a(responseCode);
                } else {
                    // On success, ProxyBillingActivity is started with the client's m under
                    // "result_receiver" and the Bundle's BUY_INTENT PendingIntent.
                    Intent intent = new Intent(activity, ProxyBillingActivity.class);
                    intent.putExtra("result_receiver", billingClientImpl.m);
                    intent.putExtra("BUY_INTENT", (PendingIntent) result.getParcelable("BUY_INTENT"));
                    activity.startActivity(intent);
                }
            } catch (TimeoutException | CancellationException e) {
                c.b.a.b.a_2.c("BillingClient",
                        "Time out while launching billing flow: ; for sku: " + sku + "; try to reconnect");
                // Covers a timeout or a cancelled future.
                billingClientImpl.a(-3);
            } catch (Exception e) {
                c.b.a.b.a_2.c("BillingClient",
                        "Exception while launching billing flow: ; for sku: " + sku + "; try to reconnect");
                // Any other failure of future.get, such as an interrupt or an execution error,
                // becomes -1.
                billingClientImpl.a(-1);
            }
        }
    }


    /**
     * purchaseList must be non-null.
     */
    public static void handlePurchaseHistory(BillingCallback listener, int requestId,
                                List<B> purchaseList,
                                int historyResponseCode, List<B> historyPurchaseList
    ){
        // On a non-zero history code, historyPurchaseList is never read and an empty array is sent
        // in its place, so only in that case may it be null. requestId is passed unchanged as the
        // first argument of onRestoreResult.
        if (historyResponseCode != 0) {
            Logger.logError("failed Restore InAppPurchase(queryPurchases). historyResponseCode = "+historyResponseCode);
            B[] purchases = purchaseList.toArray(new B[purchaseList.size()]);
            B[] purchasesNew = new B[0];
            listener.onRestoreResult( requestId, purchases, historyResponseCode, purchasesNew);
            return;
        }
        B[] purchases = purchaseList.toArray(new B[purchaseList.size()]);
        B[] purchasesNew = historyPurchaseList.toArray(new B[historyPurchaseList.size()]);
        listener.onRestoreResult( requestId, purchases, historyResponseCode, purchasesNew);
    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void a(int responseCode, List<B> purchases){
        // Logs the list size, or "null", then hands the update to the pending listener. An update
        // that arrives with no pending listener is only logged.
        Logger.log(
                "onPurchasesUpdated"
                + " responseCode: " + responseCode
                + ", purchases: " + (purchases != null ? purchases.size() : "null")
        );
        // The field is cleared only after delivery, so a launchBillingFlow call made from inside
        // this callback still sees a pending purchase and fails with code 5.
        D purchasesListener = this.purchasesListener;
        if (purchasesListener == null) {
            Logger.log("InAppPurchase: this._purchasesUpdatedListener is null.");
            return;
        }
        purchasesListener.a(responseCode, purchases);
        this.purchasesListener = null;
    }

    /**
     * Only logs: code 0 goes to the normal log and anything else to the error log. Nothing is
     * retried here.
     */
    public void a(int responseCode) {
        if (responseCode==0) {
            Logger.log("onBillingSetupFinished  responseCode: "+responseCode);
        }else {
            Logger.logError("onBillingSetupFinished  responseCode: "+responseCode);
        }
    }

    /**
     * Logged as a disconnect, then passes this object to billingClient.a again, the same call the
     * constructor makes.
     */
    public void a() {
        Logger.log("onBillingServiceDisconnected.");
        this.billingClient.a(this);
    }
}
