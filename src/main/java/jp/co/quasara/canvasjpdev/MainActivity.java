/*
 * Builds the game screen when the activity is created. It picks the server environment from saved
 * settings, creates a WebView as the whole content view, and fills a WebViewController.ViewConfig
 * from the launch intent, telephony, the active network and the stored server URLs. It then
 * attaches the JavaScript bridges, and one NotificationBridge carries both billing results and
 * keyboard show/hide events to the page. The controller's version check decides whether the game
 * page is loaded. The billing bridge is kept in a field so onDestroy can release it.
 */
package jp.co.quasara.canvasjpdev;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import app.bridge.BatteryBridge;
import app.bridge.KeyboardVisibilityListener;
import app.bridge.LaunchIntentReader;
import app.bridge.NotificationBridge;
import app.bridge.ServerEnvironment;
import app.bridge.misc.AdjustEventBridge;
import app.bridge.misc.AlertDialogBridge;
import app.bridge.misc.BillingBridge;
import app.bridge.misc.EditTextDialogBridge;
import app.bridge.misc.LogBridge;
import app.bridge.misc.NotificationScheduler;
import app.bridge.misc.ScriptCaller;
import app.bridge.misc.UuidStore;
import app.settings.ConfigKey;
import app.settings.PreferenceStore;
import app.update.UpdateState;
import app.webview.FatalErrorListener;
import app.webview.WebViewController;

import b.j.a.i;

import app.util.AppUtils;

/**
 * Sets up the WebView and its bridges, checks the app version on the resource server and loads the
 * game page.
 */
public class MainActivity extends i implements FatalErrorListener {

    /**
     * The environment whose servers are in use; the version check may switch it to review.
     */
    public static ServerEnvironment environment;

    /**
     * Shared with the bridges built in onCreate; its baseUrl is the page loaded once the version
     * check allows it.
     */
    public WebViewController controller;

    /**
     * Kept in a field only so onDestroy can release it.
     */
    public BillingBridge billingBridge;

    /**
     * Told when the soft keyboard is shown or hidden.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 設定: 無ければ指定環境 (既定は production) のリストの先頭
        final PreferenceStore settings = new PreferenceStore(this, "user_data");
        // If the stored name matches no environment, production stays. The loop has no break, so
        // if two environments shared a name, the later one would win.
        final String environmentName = settings.preferences.getString(ConfigKey.enviroment.storageKey, "");
        environment = ServerEnvironment.production;
        for (ServerEnvironment candidate : ServerEnvironment.values()) {
            if (candidate.name.equals(environmentName)) {
                environment = candidate;
            }
        }

        // The WebView is created in code and becomes the whole content view before any bridge is
        // attached, so android.R.id.content found below is its parent.
        final WebView webView = new WebView(this);
        setContentView(webView);

        final LaunchIntentReader launchIntent = new LaunchIntentReader(this);
        final TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        final NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        final WebViewController.ViewConfig config = new WebViewController.ViewConfig();
        config.context = this;
        config.webView = webView;
        config.errorHandler = this;
        // A value of -1 from the reader marks no notification id and gives an empty array. Any
        // other id becomes a one-element array; for example, 7 gives {7}.
        config.notificationIds = launchIntent.notificationId != -1 ? new int[]{launchIntent.notificationId} : new int[0];
        config.cacheDir = getCacheDir().getPath();
        config.provider = telephony.getNetworkOperatorName();
        // getActiveNetworkInfo returns null when no network is active, and the controller then
        // gets "NONE".
        config.networkType = network != null ? network.getTypeName() : "NONE";
        // Each URL is either a stored override or the first entry of the environment's list, so
        // the environment must be settled above before these lines run.
        config.gameUrl = setting(settings, ConfigKey.game_server_url, environment.apiUrls);
        config.resourceUrl = setting(settings, ConfigKey.resource_server_url, environment.resourceUrls);
        config.uuidBridge = new UuidStore(this);
        this.controller = new WebViewController(config);
        // Set after the controller is built but before checkVersion and loadUrl read it.
        this.controller.baseUrl = setting(settings, ConfigKey.server_url, environment.appUrls);

        // The same NotificationBridge instance goes to the billing bridge and to the keyboard
        // listener below, so both reach the page's observers through it.
        final NotificationBridge events = new NotificationBridge(this.controller);
        this.billingBridge = new BillingBridge(this, this.controller, events);
        new EditTextDialogBridge(this, this.controller);
        // The second argument of each addJavascriptInterface call is the global name under which
        // the page's JavaScript reaches that bridge.
        webView.addJavascriptInterface(new LogBridge(), "AndroidLog");
        webView.addJavascriptInterface(new BatteryBridge(this), "AndroidBattery");
        webView.addJavascriptInterface(new AdjustEventBridge(), "AndroidAdjustEvent");
        webView.addJavascriptInterface(new AlertDialogBridge(this, new ScriptCaller(this.controller)), "AndroidAlertDialog");
        webView.addJavascriptInterface(new NotificationScheduler(this), "AndroidLocalNotification");

        final View content = findViewById(android.R.id.content);
        // The listener's callback turns true into "OnShowKeyboard" and false into "OnHideKeyboard"
        // for the page.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, content,
                visible -> events.notifyObserver(visible ? "OnShowKeyboard" : "OnHideKeyboard")));

        // Unknown と MustUpdate は失敗ページを読み込み済み
        final UpdateState state = this.controller.checkVersion();
        // Every other state loads the game page from baseUrl.
        if (state != UpdateState.Unknown && state != UpdateState.MustUpdate) {
            webView.loadUrl(this.controller.baseUrl);
        }
    }

    /**
     * Returns the stored value under key.storageKey, or defaults[0] when nothing is stored. An
     * empty defaults array throws ArrayIndexOutOfBoundsException.
     */
    private static String setting(PreferenceStore settings, ConfigKey key, String[] defaults) {
        return settings.preferences.getString(key.storageKey, defaults[0]);
    }

    @Override
    public void onFatalError() {
        // The controller calls this through config.errorHandler. Here it only logs, and the page
        // already on screen stays.
        AppUtils.logError("[MainActivity] the fatal page is shown.");
    }

    @Override
    protected void onDestroy() {
        // The billing bridge is released before super.onDestroy, while the activity is still
        // valid.
        this.billingBridge.release();
        super.onDestroy();
    }
}
