/*
 * Turns billing restore results into a single JSON event for script. Both callbacks build a
 * JSONObject and post it to the main looper, where the owner's callback sends it to the
 * RestorePurchaseData observer. Purchase lists become objects keyed by each item's e() value, and
 * a null list yields an empty object.
 */
package app.bridge.misc;

import android.os.Handler;
import android.os.Looper;

import c.b.a.a.B;

import app.ui.BillingManager;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RestorePurchaseListener implements BillingManager.BillingCallback {

    public final BillingBridge owner;

    public RestorePurchaseListener(final BillingBridge owner) {
        this.owner = owner;
    }

    @Override
    public void onRestoreError(int responseCode) {
        // Zero counts as success, so only nonzero codes are logged as errors. The event is sent
        // either way, with an empty purchaseList.
        if (responseCode != 0) {
            AppUtils.logError("GetStartRestoreData > OnGetErrorRestorePurchaseData responseCode: " + responseCode);
        }

        JSONObject param = new JSONObject();
        try {
            param.put("responseCode", responseCode);
            param.put("purchaseList", new JSONObject());
        } catch (final JSONException jsonException) {
            throw new RuntimeException(jsonException);
        }

        // Posting to the main looper makes delivery run on the UI thread, whatever thread invoked
        // this callback.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(() -> {
            this.owner.callback.notifyObserver("RestorePurchaseData", param);
        });
    }

    @Override
    public void onRestoreResult(
        int restoreResponseCode,
        B[] restorePurchaseList,
        int historyResponseCode,
        B[] historyPurchaseList)
    {
        // A nonzero restore code logs an error. On success the two list sizes are logged for
        // debugging, with a null list shown as the text null.
        if (restoreResponseCode != 0) {
            AppUtils.logError("GetStartRestoreData > OnGetRestorePurchaseData restoreResponseCode: " + restoreResponseCode);
        } else {
            String msg = "GetStartRestoreData > OnGetRestorePurchaseData restoreResponseCode: " + restoreResponseCode +
                ", restorePurchaseList: " + (restorePurchaseList != null ? restorePurchaseList.length : "null") +
                ", historyResponseCode: " + historyResponseCode +
                ", historyPurchaseList: " + (historyPurchaseList != null ? historyPurchaseList.length : "null");
            AppUtils.logDebug(msg);
        }

        JSONObject restore = new JSONObject();
        if (restorePurchaseList != null) {

            // Each item is copied into an eight-field object keyed by e(), so two items with the
            // same e() keep only the later one.
            for (final B purchase : restorePurchaseList) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("SKU", purchase.e());
                    obj.put("OrderId", purchase.a());
                    obj.put("PackageName", purchase.b());
                    obj.put("Signature", purchase.b);
                    obj.put("PurchaseToken", purchase.d());
                    obj.put("PurchaseTime", purchase.c());
                    obj.put("IsAutoRenewing", purchase.f());
                    obj.put("OriginalJson", purchase.a);

                    restore.put(purchase.e(), obj);
                } catch (final JSONException jsonException) {
                    throw new RuntimeException(jsonException);
                }
            }
        }

        JSONObject history = new JSONObject();
        if (historyPurchaseList != null) {

            // Uses the same field mapping as the restore loop, so a key change must be made in
            // both loops.
            for (final B purchase : historyPurchaseList) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("SKU", purchase.e());
                    obj.put("OrderId", purchase.a());
                    obj.put("PackageName", purchase.b());
                    obj.put("Signature", purchase.b);
                    obj.put("PurchaseToken", purchase.d());
                    obj.put("PurchaseTime", purchase.c());
                    obj.put("IsAutoRenewing", purchase.f());
                    obj.put("OriginalJson", purchase.a);

                    history.put(purchase.e(), obj);
                } catch (final JSONException jsonException) {
                    throw new RuntimeException(jsonException);
                }
            }
        }

        JSONObject param = new JSONObject();
        try {
            param.put("restoreResponseCode", restoreResponseCode);
            param.put("restorePurchaseList", restore);
            // History fields are sent only when the restore succeeded. For example, restore code 0
            // with two items, history code 0 and a null history list give restoreResponseCode 0, a
            // restorePurchaseList with two keys, historyResponseCode 0 and an empty
            // historyPurchaseList. A nonzero restore code sends only the code and the restore
            // list.
            if (restoreResponseCode == 0) {
                param.put("historyResponseCode", historyResponseCode);
                param.put("historyPurchaseList", history);
            }
        } catch (final JSONException jsonException) {
            throw new RuntimeException(jsonException);
        }

        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(() -> {
            this.owner.callback.notifyObserver("RestorePurchaseData", param);
        });
    }
}
