/*
 * Exposes in-app billing to page script: the object registers itself on the WebView as
 * "AndroidInAppPurchase", and its annotated methods purchase a product, consume a purchase token,
 * restore purchases and load product details. Consume, Purchase and SetProductIdList each turn
 * their result into a JSON object with a responseCode field, post it to the main looper and hand
 * it to callback.notifyObserver under an event name the page listens for. Restore results go to a
 * RestorePurchaseListener instead. All of these calls go through the shared billingManager and its
 * billingClient, which release() clears.
 */
package app.bridge.misc;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import c.b.a.a.B;
import c.b.a.a.C;
import c.b.a.a.E;
import c.b.a.a.d_2;
import c.b.a.a.e_2;
import c.b.a.a.g_2;
import c.b.a.a.h;
import c.b.a.b.a_2;

import app.ui.BillingManager;
import app.util.AppUtils;
import app.webview.WebViewController;
import app.bridge.NotificationBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BillingBridge {

    /**
     * Holds the WebView the bridge registers on; callback receives each JSON result posted by
     * Consume, Purchase and SetProductIdList.
     */
    public  WebViewController webView;
    public  NotificationBridge callback;
    /**
     * Created in the constructor; each bridge method reads its billingClient, and release() clears
     * it.
     */
    public  BillingManager billingManager = null;

    public BillingBridge(Activity activity, WebViewController webViewController, NotificationBridge callback) {
        webView = webViewController;

        if (billingManager == null) {
            billingManager = new BillingManager(activity);
        }

        // Registration makes the @JavascriptInterface methods callable from page script as
        // AndroidInAppPurchase.Consume(...), Purchase(...) and so on; such calls arrive on a
        // WebView background thread, not the UI thread.
        webView.webView.addJavascriptInterface(this, "AndroidInAppPurchase");

        this.callback = callback;
    }

    /**
     * Reports the outcome of consuming one purchase token as the "OnEndPurchaseConsume" event,
     * carrying responseCode and PurchaseToken.
     */
    @JavascriptInterface
    public void Consume(String purchaseToken) {
        c.b.a.a.A consumeListener = (responseCode, tokenResult) -> {
            if (responseCode != 0) {
                AppUtils.logError("Consume > Consume responseCode: " + responseCode);
            }
            else {
                AppUtils.logDebug("Consume > Consume responseCode: " + responseCode);
            }

            JSONObject consumeResponseJson = new JSONObject();
            try {
                consumeResponseJson.put("responseCode", responseCode);
                consumeResponseJson.put("PurchaseToken", tokenResult);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            // Posting to the main looper moves notifyObserver off the thread the listener was
            // called on, so observers run on the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> callback.notifyObserver("OnEndPurchaseConsume", consumeResponseJson));
        };

        // Consumes the purchase directly through the billing client
        c.b.a.a.x billingClient = (c.b.a.a.x) billingManager.billingClient;
        // When b() returns false, the listener runs at once with code -1 and a null token, so the
        // page still gets an OnEndPurchaseConsume event.
        if (!billingClient.b()) {
            consumeListener.a(-1, null);
        } else if (TextUtils.isEmpty(purchaseToken)) {
            a_2.c("BillingClient", "Please provide a valid purchase token got from queryPurchases result.");
            consumeListener.a(5, purchaseToken);
        } else {
            // Otherwise the listener is handed to both d_2 and e_2 along with a 30000 ms value;
            // this method sends nothing itself on this path.
            billingClient.a(new d_2(billingClient, purchaseToken, consumeListener), 30000L, new e_2(billingClient, consumeListener, purchaseToken));
        }
    }

    /**
     * Restore runs in two stages on the calling bridge thread: a blocking cached-purchase query,
     * then a history request whose listener merges both results.
     */
    @JavascriptInterface
    public void GetStartRestoreData() {
        // Reads the cached purchases first, then the purchase history
        RestorePurchaseListener restoreCallback = new RestorePurchaseListener(this);
        c.b.a.a.x billingClient = (c.b.a.a.x) billingManager.billingClient;
        B.a_2 purchasesResult;
        // A false b() is treated as a result with code -1 and no purchases, which goes straight to
        // onRestoreError.
        if (!billingClient.b()) {
            purchasesResult = new B.a_2(-1, null);
        } else if (TextUtils.isEmpty("inapp")) {
            a_2.c("BillingClient", "Please provide a valid SKU type.");
            purchasesResult = new B.a_2(5, null);
        } else {
            // The calling thread blocks for up to 5000 ms on this future; the same limit is also
            // passed to billingClient.a.
            Future future = billingClient.a(new c.b.a.a.q(billingClient, "inapp"), 5000L, null);
            try {
                purchasesResult = (B.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException | CancellationException e) {
                purchasesResult = new B.a_2(-3, null);
            } catch (Exception e) {
                purchasesResult = new B.a_2(6, null);
            }
        }

        int cacheResponseCode = purchasesResult.b();
        // History is read only after the cached query returned 0. Otherwise onRestoreError gets
        // the cached code and no history query is made.
        if (cacheResponseCode != 0) {
            AppUtils.logError("failed Restore InAppPurchase(queryPurchases). cacheResponseCode = " + cacheResponseCode);
            restoreCallback.onRestoreError(cacheResponseCode);
        } else {
            List cachedPurchases = purchasesResult.a();
            // cacheResponseCode is always 0 at this point; handlePurchaseHistory gets it along
            // with the cached list and the history listener's own code and records.
            C historyListener = (historyResponseCode, historyRecords) -> BillingManager.handlePurchaseHistory(restoreCallback, cacheResponseCode, cachedPurchases, historyResponseCode, historyRecords);
            // b() is checked again before the second request; false hands -1 and null records to
            // the same merge path.
            if (!billingClient.b()) {
                historyListener.a(-1, null);
            } else {
                billingClient.a(new g_2(billingClient, "inapp", historyListener), 30000L, new h(billingClient, historyListener));
            }
        }
    }

    /**
     * Starts the purchase flow for one sku and reports "OnEndPurchase" with responseCode and a
     * purchaseList object holding one entry per purchase.
     */
    @JavascriptInterface
    public void Purchase(String sku) {
        billingManager.launchBillingFlow(sku, (responseCode, purchases) -> {
            if (responseCode != 0) {
                AppUtils.logError("Purchase > Purchase responseCode: " + responseCode);
            }
            else {
                AppUtils.logDebug("Purchase > Purchase responseCode: " + responseCode + ", purchases: " + (purchases != null ? purchases.size() : "null"));
            }

            JSONObject joinPurchasesJson = new JSONObject();

            // With null purchases, purchaseList is sent as an empty object; for example, code 1
            // with null purchases gives {"responseCode":1,"purchaseList":{}}.
            if (purchases != null)
            {
                for (B purchase : purchases) {

                        JSONObject purchaseJson = new JSONObject();

                        try {
                            purchaseJson.put("SKU", purchase.e());
                            purchaseJson.put("OrderId", purchase.a());
                            purchaseJson.put("PackageName", purchase.b());
                            purchaseJson.put("Signature", purchase.b);
                            purchaseJson.put("PurchaseToken", purchase.d());
                            purchaseJson.put("PurchaseTime", purchase.c());
                            purchaseJson.put("IsAutoRenewing", purchase.f());
                            purchaseJson.put("OriginalJson", purchase.a);
                            // Entries are keyed by the same e() value written under SKU, so two
                            // purchases with an equal e() leave only the later one in the map.
                            joinPurchasesJson.put(purchase.e(), purchaseJson);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                }
            }
            JSONObject resultJson = new JSONObject();

            try {
                resultJson.put("responseCode", responseCode);
                resultJson.put("purchaseList", joinPurchasesJson);

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> callback.notifyObserver("OnEndPurchase", resultJson));

        });
    }

    /**
     * Parses a JSON array of product ids, queries their details and reports them as
     * "OnResultSKUList".
     */
    @JavascriptInterface
    public void SetProductIdList(String productIdList) {
        //解析列表

        List<String> skuList = new ArrayList<>();

        JSONArray jsonArray = null;
        try {
            // Input must be a JSON array, e.g. ["gem_10","gem_50"] gives a two-item skuList;
            // malformed text throws a RuntimeException out of this call before any query is made.
            jsonArray = new JSONArray(productIdList);
            for (int i = 0; i < jsonArray.length(); i++) {
                skuList.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        billingManager.querySkuDetails(skuList, (responseCode, skuDetailsList) -> {

            if (responseCode != 0) {
                AppUtils.logError("SetProductIdList > SetProductIdList responseCode: " + responseCode);
            }
            else {
                AppUtils.logDebug("SetProductIdList > SetProductIdList responseCode: " + responseCode + ", skuDetailsList: " + (skuDetailsList != null ? skuDetailsList.size() : "null"));
            }

            JSONObject connectJsonObject = new JSONObject();

            if (skuDetailsList != null){
                for (E skuDetails : skuDetailsList) {

                    JSONObject skuDetailJson = new JSONObject();
                    try {
                        skuDetailJson.put("productId", skuDetails.a());
                        // price_amount_micros is divided with long integer division, so fractions
                        // are dropped: 1990000 becomes 1, and a missing field gives 0.
                        skuDetailJson.put("price", skuDetails.b.optLong("price_amount_micros") / 1000000L);
                        skuDetailJson.put("title", skuDetails.b.optString("title"));
                        skuDetailJson.put("description", skuDetails.b.optString("description"));
                        // Entries are keyed by productId, so a repeated id keeps only the last
                        // details.
                        connectJsonObject.put(skuDetails.a(), skuDetailJson);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            JSONObject resultJson = new JSONObject();

            try {
                resultJson.put("responseCode", responseCode);
                // The details map goes out under the key "purchaseList", the same key Purchase
                // uses, so page code reads it there.
                resultJson.put("purchaseList", connectJsonObject);

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> callback.notifyObserver("OnResultSKUList", resultJson));

        });
    }

    /**
     * Clears the purchases listener, calls a() on the billing client and drops the client
     * reference; afterwards billingManager.billingClient is null, so the bridge methods must not
     * run again.
     */
    public void release() {
        if (billingManager != null) {
            billingManager.purchasesListener = null;
            c.b.a.a.c_2 billingClient = billingManager.billingClient;
            if (billingClient != null) {
                billingClient.a();
                billingManager.billingClient = null;
            }
        }
    }
}
