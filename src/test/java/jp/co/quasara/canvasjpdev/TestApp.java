package jp.co.quasara.canvasjpdev;

import android.content.SharedPreferences;
import android.webkit.WebView;

import jp.co.quasara.canvasjpdev.host.Launcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android would, after writing settings into its preferences. */
public final class TestApp {

    /** Nothing listens there: the version check fails at once (fatal page), the bridges are still registered. */
    public static final String NO_SERVER = "http://127.0.0.1:9/";

    private TestApp() {
    }

    /** settings: key=value pairs of ConfigKey keys; resource_server_url defaults to NO_SERVER. */
    public static ActivityController<MainActivity> start(String... settings) {
        Launcher.startProviders();
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_data", 0).edit().putString("resource_server_url", NO_SERVER);
        for (String setting : settings) {
            String[] pair = setting.split("=", 2);
            editor.putString(pair[0], pair[1]);
        }
        editor.commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static WebView webView(MainActivity activity) {
        return activity.controller.webView;
    }

    /** The object the activity registered under the page's interface name. */
    @SuppressWarnings("unchecked")
    public static <T> T bridge(MainActivity activity, String name) {
        return (T) shadowOf(webView(activity)).getJavascriptInterface(name);
    }

    /** The last script the page received. */
    public static String lastScript(MainActivity activity) {
        return shadowOf(webView(activity)).getLastEvaluatedJavascript();
    }
}
