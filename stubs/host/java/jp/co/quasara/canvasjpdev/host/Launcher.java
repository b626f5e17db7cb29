// The host's part for the launcher (Android starting the app and its activities, the page's JavaScript engine, the user): not a test.
package jp.co.quasara.canvasjpdev.host;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.quasara.canvasjpdev.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part (Android launching the app, the page's JavaScript engine, the user), not a test:
 * starts MainActivity under Robolectric with the settings given as key=value arguments, then acts on
 * the lines read from standard input (README) and prints what the page and the user would see.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class Launcher {

    /** How long the main thread must have had nothing to run before the next line is taken, or the run ends. */
    private static final long QUIET_MS = 500;

    private static final long POLL_MS = 20;

    private ActivityController<MainActivity> activity;

    /** The activities the app started in front of MainActivity, the front one first. */
    private final Deque<ActivityController<? extends Activity>> above = new ArrayDeque<>();

    /** Whether the user sent the app to the background. */
    private boolean background;

    /** The input lines, read on another thread so that the main thread keeps running meanwhile. */
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

    private volatile boolean inputEnded;

    private final Set<Notification> shown = new HashSet<>();

    public static void main(String[] args) {
        System.setProperty("launcher.settings", String.join("\n", args));
        System.exit(JUnitCore.runClasses(Launcher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        final Map<String, String> settings = new HashMap<>();
        for (String setting : System.getProperty("launcher.settings", "").split("\n")) {
            if (setting.contains("=")) {
                settings.put(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
            }
        }
        // The settings go into the app's preferences (the setting that points the servers here).
        final android.content.SharedPreferences.Editor editor = context().getSharedPreferences("user_data", 0).edit();
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            editor.putString(setting.getKey(), setting.getValue());
        }
        editor.commit();
        startProviders();
        battery(new String[]{"80"});
        open(new Intent(context(), MainActivity.class));
        final Thread reader = new Thread(() -> {
            try {
                final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.trim().isEmpty()) {
                        lines.add(line.trim());
                    }
                }
            } catch (java.io.IOException e) {
                System.out.println("error: " + e);
            }
            inputEnded = true;
        }, "input");
        reader.setDaemon(true);
        reader.start();
        for (String line; (line = next()) != null; ) {
            try {
                act(line);
            } catch (Throwable e) {
                // A page call that throws.
                printError(e);
            }
        }
    }

    /**
     * Keeps the main thread running, as a device's does, until it has had nothing to run for
     * QUIET_MS and a line is there; null once the input has ended and the main thread is quiet.
     */
    private String next() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        while (true) {
            try {
                if (step()) {
                    quietSince = System.currentTimeMillis();
                }
            } catch (Throwable e) {
                // The app's main thread crashing (ForceCrash).
                printError(e);
            }
            if (System.currentTimeMillis() - quietSince < QUIET_MS) {
                Thread.sleep(POLL_MS);
                continue;
            }
            final String line = lines.poll(POLL_MS, TimeUnit.MILLISECONDS);
            if (line != null || inputEnded && lines.isEmpty()) {
                return line;
            }
        }
    }

    /** One turn of the main thread: runs what was posted to it and starts the activities the app started. Returns whether it did anything. */
    private boolean step() throws Exception {
        final boolean posted = !shadowOf(Looper.getMainLooper()).isIdle();
        idle();
        boolean changed = false;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; changed = true) {
            final Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (type == MainActivity.class) {
                // The app's own launch (from a notification) clears its task and starts MainActivity anew.
                open(intent);
            } else {
                if (!background) {
                    front().pause();
                }
                above.push(Robolectric.buildActivity(type, intent).setup());
            }
        }
        while (!above.isEmpty() && above.peek().get().isFinishing()) {
            above.pop().pause().stop().destroy();
            if (!background) {
                front().resume();
            }
            changed = true;
        }
        return posted || changed;
    }

    /** The app's activity in front: the last one it started over MainActivity, else MainActivity. */
    private ActivityController<? extends Activity> front() {
        return above.isEmpty() ? activity : above.peek();
    }

    /** Starts MainActivity with the intent in a task of its own, closing the activities there were. */
    private void open(Intent intent) {
        while (!above.isEmpty()) {
            above.pop().pause().stop().destroy();
        }
        if (activity != null) {
            if (!background) {
                activity.pause().stop();
            }
            activity.destroy();
        }
        background = false;
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
    }

    private void act(String line) throws Exception {
        final String[] words = line.split(" ", 2);
        final String rest = words.length > 1 ? words[1] : "";
        final WebView webView = activity.get().controller.webView;
        final WebViewClient client = shadowOf(webView).getWebViewClient();
        final String url = shadowOf(webView).getLastLoadedUrl();
        switch (words[0]) {
            case "started":
                client.onPageStarted(webView, url, null);
                System.out.println("page visible: " + (webView.getVisibility() == View.VISIBLE));
                return;
            case "finished":
                client.onPageFinished(webView, url);
                idle();
                System.out.println("page visible: " + (webView.getVisibility() == View.VISIBLE));
                return;
            case "request":
                request(client, webView, rest);
                return;
            case "error":
                // As the WebView reports it: for the page itself, or for one of its files.
                client.onReceivedError(webView, get(rest.isEmpty() ? url : rest, rest.isEmpty()), HOST_LOOKUP);
                return;
            case "tap":
                click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), rest);
                return;
            case "ok":
                final Dialog input = ShadowDialog.getLatestDialog();
                ((EditText) find(input.getWindow().getDecorView(), EditText.class)).setText(rest);
                ((android.app.AlertDialog) input).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
                return;
            case "cancel":
                ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
                return;
            case "back":
                ShadowDialog.getLatestDialog().cancel();
                return;
            case "jobs":
                System.out.println("jobs run: " + JobRunner.runDueJobs(context()));
                return;
            case "battery":
                battery(rest.split(" "));
                return;
            case "keyboard":
                // The soft keyboard takes the lower half of the display, or gives it back.
                final ShadowDisplay display = shadowOf(activity.get().getWindowManager().getDefaultDisplay());
                display.setHeight(rest.equals("show") ? webView.getRootView().getHeight() / 2 : webView.getRootView().getHeight());
                webView.getRootView().getViewTreeObserver().dispatchOnGlobalLayout();
                return;
            case "background":
                if (!background) {
                    front().pause().stop();
                    background = true;
                }
                return;
            case "front":
                if (background) {
                    front().start().resume();
                    background = false;
                }
                return;
            case "open":
                tapNotification(Integer.parseInt(rest));
                return;
            default:
                call(webView, words[0], rest.isEmpty() ? new JSONArray() : new JSONArray(rest));
        }
    }

    /** A page call: Name.Method on the interface the activity registered under Name. */
    private static void call(WebView webView, String target, JSONArray args) throws Exception {
        final String[] names = target.split("\\.");
        final Object bridge = shadowOf(webView).getJavascriptInterface(names[0]);
        for (Method method : bridge.getClass().getMethods()) {
            final Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(names[1]) && types.length == args.length()) {
                final Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = types[i] == int.class ? (Object) args.getInt(i) : types[i] == float.class
                            ? (Object) (float) args.getDouble(i) : types[i] == boolean.class ? (Object) args.getBoolean(i)
                            : args.isNull(i) ? null : args.getString(i);
                }
                System.out.println("answer: " + method.invoke(bridge, values));
                return;
            }
        }
        System.out.println("no such call: " + target);
    }

    private static void request(WebViewClient client, WebView webView, String url) throws Exception {
        final WebResourceResponse response = client.shouldInterceptRequest(webView, get(url));
        if (response == null) {
            System.out.println("response: left to the WebView");
            return;
        }
        final InputStream data = response.getData();
        int length = 0;
        for (byte[] buffer = new byte[8192]; ; ) {
            final int read = data.read(buffer);
            if (read < 0) {
                break;
            }
            length += read;
        }
        data.close();
        System.out.println("response: status " + response.getStatusCode() + ", length " + length
                + ", from cache " + (data instanceof app.webview.MappedFileInputStream));
    }

    /** The WebView's error for a host that cannot be found. */
    public static final WebResourceError HOST_LOOKUP = new WebResourceError() {
        public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
        public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    };

    /** A GET request for a file of the page, as the WebView makes it. */
    public static WebResourceRequest get(String url) {
        return get(url, false);
    }

    /** A GET request as the WebView makes it: for the page itself, or for one of its files. */
    public static WebResourceRequest get(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    private void battery(String[] state) {
        final Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(state[0]))
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, state.length < 2 ? BatteryManager.BATTERY_STATUS_DISCHARGING
                        : state[1].equals("full") ? BatteryManager.BATTERY_STATUS_FULL : BatteryManager.BATTERY_STATUS_CHARGING);
        context().sendStickyBroadcast(intent);
    }

    private static void printError(Throwable e) {
        System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
    }

    /** The user's tap on posted notification N: its content intent is sent, and an auto-cancel notification goes. */
    private void tapNotification(int id) throws Exception {
        final NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification notification = shadowOf(manager).getNotification(id);
        if (notification == null) {
            System.out.println("no notification " + id);
            return;
        }
        if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            manager.cancel(id);
        }
        notification.contentIntent.send();
    }

    private static void click(View root, String label) {
        final View button = findText(root, label);
        if (button == null) {
            System.out.println("no button: " + label);
        } else {
            button.performClick();
        }
    }

    private static View findText(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final View found = findText(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        final NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (shown.add(notification)) {
                System.out.println("notification: channel " + notification.getChannelId()
                        + ", title " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + ", text " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    /** Android creates the providers the manifest declares when the process starts; Robolectric does not. */
    public static void startProviders() {
        try {
            for (ProviderInfo provider : context().getPackageManager().getPackageInfo(context().getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
