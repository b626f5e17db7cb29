/*
 * Drives BillingBridge through the methods the page calls and checks the exact NotificationEvent
 * script the page receives last. setUp registers the four billing observers, and await polls the
 * main looper until the expected script arrives. The tests cover product listing, purchase through
 * ProxyBillingActivity, consumption, restoring and one-at-a-time purchasing. The client behind
 * billingManager is cast to x so tests can add owned purchases.
 */
package app.bridge.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.bridge.NotificationBridge;

import c.b.a.a.B;
import c.b.a.a.x;

import com.android.billingclient.api.ProxyBillingActivity;

import jp.co.quasara.canvasjpdev.MainActivity;
import jp.co.quasara.canvasjpdev.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingBridgeTest {
    /**
     * Fills in the observer name and a one-element JSON array holding the result object.
     */
    private static final String EVENT = "AndroidEventSubject.NotificationEvent(\"%s\", [%s])";

    private MainActivity activity;
    private BillingBridge billing;
    private NotificationBridge events;

    @Before
    public void setUp() {
        activity = TestApp.start().get();
        billing = TestApp.bridge(activity, "AndroidInAppPurchase");
        events = TestApp.bridge(activity, "AndroidAppEventSubject");
        // Results reach only registered observers, as the consume test shows, so all four are
        // registered before every test.
        for (String observer : new String[]{"OnResultSKUList", "OnEndPurchase", "OnEndPurchaseConsume", "RestorePurchaseData"}) {
            events.OnReadyObserver(observer);
        }
    }

    /** Waits for the worker threads until the page receives the event. */
    private void await(String observer, String json) throws InterruptedException {
        // Up to 250 tries of 20 ms, about 5 seconds. Each try idles the main looper so scripts
        // posted from worker threads run. The final assertEquals reports the last script if the
        // expected one never came.
        String expected = String.format(EVENT, observer, json);
        for (int tries = 0; tries < 250 && !expected.equals(TestApp.lastScript(activity)); tries++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, TestApp.lastScript(activity));
    }

    private void listProducts() throws InterruptedException {
        // Of the two ids, only gem_100 comes back, with price 120. The id "unknown" is dropped
        // from purchaseList.
        billing.SetProductIdList("[\"gem_100\",\"unknown\"]");
        await("OnResultSKUList", "{\"responseCode\":0,\"purchaseList\":{\"gem_100\":{\"productId\":\"gem_100\","
                + "\"price\":120,\"title\":\"100 Gems\",\"description\":\"A small pouch of gems.\"}}}");
    }

    /** Purchases gem_100 and answers the started ProxyBillingActivity's "user cancelled". */
    private void purchaseCancelled() throws InterruptedException {
        billing.Purchase("gem_100");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProxyBillingActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(ProxyBillingActivity.class, started).setup();
        await("OnEndPurchase", "{\"responseCode\":1,\"purchaseList\":{}}");
    }

    @Test
    public void productListAnswersTheKnownProductsOnly() throws InterruptedException {
        listProducts();
    }

    @Test
    public void purchaseRunsTheBillingActivityWhichAnswersUnpaid() throws InterruptedException {
        listProducts();
        purchaseCancelled();
    }

    @Test
    public void purchaseNeedsAListedProduct() throws InterruptedException {
        billing.Purchase("gem_100");
        // Before any product list is loaded, buying gem_100 answers responseCode 5 with an empty
        // list.
        await("OnEndPurchase", "{\"responseCode\":5,\"purchaseList\":{}}");
        listProducts();
        billing.Purchase("gem_550");
        await("OnEndPurchase", "{\"responseCode\":5,\"purchaseList\":{}}");
        // Neither refused purchase may start ProxyBillingActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void consumeAnswersOnlyARegisteredObserver() throws InterruptedException {
        events.OnRemoveObserver("OnEndPurchaseConsume");
        billing.Consume("");
        shadowOf(Looper.getMainLooper()).idle();
        // With the observer removed, Consume posts nothing for it. String.valueOf covers a null
        // last script.
        assertFalse(String.valueOf(TestApp.lastScript(activity)).contains("OnEndPurchaseConsume"));
        events.OnReadyObserver("OnEndPurchaseConsume");
        billing.Consume("");
        await("OnEndPurchaseConsume", "{\"responseCode\":5,\"PurchaseToken\":\"\"}");
        billing.Consume("t");
        // An empty token answers 5, and the token "t" answers 8. Each answer echoes the token
        // under PurchaseToken.
        await("OnEndPurchaseConsume", "{\"responseCode\":8,\"PurchaseToken\":\"t\"}");
    }

    @Test
    public void restoreAnswersNoPurchases() throws InterruptedException {
        billing.GetStartRestoreData();
        await("RestorePurchaseData", "{\"restoreResponseCode\":0,\"restorePurchaseList\":{},"
                + "\"historyResponseCode\":0,\"historyPurchaseList\":{}}");
    }

    @Test
    public void ownedPurchaseIsRestoredAndASuccessfulPurchaseTracksRevenue() throws Exception {
        x client = (x) billing.billingManager.billingClient;
        client.owned.add(new B("{\"orderId\":\"o1\",\"productId\":\"gem_100\",\"purchaseToken\":\"t1\"}", "sig"));
        billing.GetStartRestoreData();
        String purchase = "\"gem_100\":{\"SKU\":\"gem_100\",\"OrderId\":\"o1\",\"PackageName\":\"\",\"Signature\":\"sig\","
                + "\"PurchaseToken\":\"t1\",\"PurchaseTime\":0,\"IsAutoRenewing\":false,\"OriginalJson\":"
                + "\"{\\\"orderId\\\":\\\"o1\\\",\\\"productId\\\":\\\"gem_100\\\",\\\"purchaseToken\\\":\\\"t1\\\"}\"}";
        // The owned purchase appears in both the restore list and the history list, keyed by
        // product id. PackageName is "" and PurchaseTime is 0 because its JSON has neither, and
        // OriginalJson holds the raw JSON as an escaped string.
        await("RestorePurchaseData", "{\"restoreResponseCode\":0,\"restorePurchaseList\":{" + purchase
                + "},\"historyResponseCode\":0,\"historyPurchaseList\":{" + purchase + "}}");

        listProducts();
        billing.Purchase("gem_100");
        billing.billingManager.a(0, client.owned);
        await("OnEndPurchase", "{\"responseCode\":0,\"purchaseList\":{" + purchase + "}}");
        // The revenue is the listed price of gem_100, 120, printed as 120.0 JPY.
        assertTrue(ShadowLog.getLogsForTag("Attribution").stream()
                .anyMatch(log -> log.msg.equals("trackEvent abc123 revenue 120.0 JPY")));
    }

    @Test
    public void onlyOnePurchaseIsPendingAtATime() throws InterruptedException {
        listProducts();
        billing.Purchase("gem_100");
        Intent started = shadowOf(activity).getNextStartedActivity();
        billing.Purchase("gem_100");
        // A second Purchase while the first is pending answers 5 and starts no second billing
        // activity.
        await("OnEndPurchase", "{\"responseCode\":5,\"purchaseList\":{}}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        Robolectric.buildActivity(ProxyBillingActivity.class, started).setup();
        await("OnEndPurchase", "{\"responseCode\":1,\"purchaseList\":{}}");
        // Once the first purchase ends as cancelled, a new purchase runs again, so the pending
        // state has cleared.
        purchaseCancelled();
    }

    @Test
    public void failedProductQueryKeepsTheListedProducts() throws InterruptedException {
        listProducts();
        x client = (x) billing.billingManager.billingClient;
        client.a();
        billing.SetProductIdList("[\"gem_550\"]");
        // A failed query answers -1 with an empty list.
        await("OnResultSKUList", "{\"responseCode\":-1,\"purchaseList\":{}}");
        client.a(billing.billingManager);
        // gem_100, listed before the failed query, can still be bought, so the earlier list was
        // kept.
        purchaseCancelled();
    }
}
