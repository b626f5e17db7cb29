package jp.co.quasara.canvasjpdev.host;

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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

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

    private ActivityController<MainActivity> activity;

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
        startProviders();
        battery(new String[]{"80"});
        open(settings, new Intent());
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty()) {
                continue;
            }
            try {
                act(line.trim());
                idle();
            } catch (Throwable e) {
                // A page call that throws, or the app's main thread crashing (ForceCrash).
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
        }
    }

    /** Writes the settings into the app's preferences (the setting that points the servers here), then starts the app. */
    private void open(Map<String, String> settings, Intent intent) {
        final android.content.SharedPreferences.Editor editor = context().getSharedPreferences("user_data", 0).edit();
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            editor.putString(setting.getKey(), setting.getValue());
        }
        editor.commit();
        if (activity != null) {
            activity.pause().stop().destroy();
        }
        activity = Robolectric.buildActivity(MainActivity.class, intent.setClass(context(), MainActivity.class)).setup();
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
                client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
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
                activity.pause().stop();
                return;
            case "front":
                activity.start().resume();
                return;
            case "open":
                open(new HashMap<>(), new Intent().putExtra("openNotificationIdentifier", Integer.parseInt(rest)));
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

    /** A GET request for a file of the page, as the WebView makes it. */
    public static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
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
