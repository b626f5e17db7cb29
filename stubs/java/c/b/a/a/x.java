// Stand-in for the Play Billing library: the client, joined to a local service that knows the listed products and answers unpaid.
package c.b.a.a;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class x extends c_2 {
    /** The products the service knows, relative to the working directory. */
    static final String PRODUCTS = "stubs/billing/products.json";

    private static final ThreadFactory WORKER = task -> {
        Thread thread = new Thread(task, "BillingClient");
        thread.setDaemon(true);
        return thread;
    };

    /** The purchases the user owns: none, unless a test adds some. */
    public final List<B> owned = new CopyOnWriteArrayList<>();

    /** Child-directed and under-age-of-consent flags, as given. */
    public final int e;
    public final int f;
    /** What the connected service supports: subscriptions, their update, extra buy-intent params. */
    public boolean i;
    public boolean j;
    public boolean k;
    /** Hands the purchase flow's result to the purchases listener. */
    public final ResultReceiver m;

    private final Context context;
    private final D listener;
    private ExecutorService worker;
    private ScheduledExecutorService timer;
    private volatile boolean ready;

    public x(Context context, int childDirected, int underAgeOfConsent, D listener) {
        this.context = context;
        this.e = childDirected;
        this.f = underAgeOfConsent;
        this.listener = listener;
        this.m = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                x.this.listener.a(resultCode, new ArrayList<>());
            }
        };
    }

    @Override
    public synchronized void a(y stateListener) {
        if (worker == null) {
            worker = Executors.newCachedThreadPool(WORKER);
            timer = Executors.newSingleThreadScheduledExecutor(WORKER);
        }
        i = true;
        j = true;
        k = true;
        ready = true;
        stateListener.a(0);
    }

    @Override
    public synchronized void a() {
        ready = false;
        if (worker != null) {
            worker.shutdownNow();
            timer.shutdownNow();
            worker = null;
            timer = null;
        }
    }

    /** Whether the client is connected. */
    public boolean b() {
        return ready;
    }

    /** Runs the task on a worker; if it is not done within timeout ms, it is cancelled and onTimeout runs. */
    public synchronized Future a(Callable task, long timeout, Runnable onTimeout) {
        Future<?> future = worker.submit(task);
        timer.schedule(() -> {
            if (!future.isDone()) {
                future.cancel(true);
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }
        }, timeout, TimeUnit.MILLISECONDS);
        return future;
    }

    /** Tells the purchases listener the response code, with no purchases. */
    public void a(int responseCode) {
        listener.a(responseCode, null);
    }

    /** The products the service knows, by id. */
    Map<String, JSONObject> products() throws IOException, JSONException {
        JSONArray list = new JSONArray(new String(Files.readAllBytes(Paths.get(PRODUCTS)), StandardCharsets.UTF_8));
        Map<String, JSONObject> byId = new HashMap<>();
        for (int n = 0; n < list.length(); n++) {
            byId.put(list.getJSONObject(n).getString("productId"), list.getJSONObject(n));
        }
        return byId;
    }

    /** The service's answer to a buy request: a buy intent for a known product of the type, else 4. */
    Bundle buyIntent(String sku, String type) throws IOException, JSONException {
        Bundle result = new Bundle();
        JSONObject product = products().get(sku);
        if (product == null || !product.optString("type").equals(type)) {
            result.putInt("RESPONSE_CODE", 4);
            return result;
        }
        Intent buy = new Intent("billing.BUY").setPackage(context.getPackageName()).putExtra("sku", sku);
        result.putInt("RESPONSE_CODE", 0);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }
}
