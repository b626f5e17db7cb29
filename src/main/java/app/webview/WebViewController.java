/*
 * Configures a caller-supplied WebView with fixed settings and an AppWebViewClient built from a
 * ViewConfig, then decides the startup path by comparing the server's published app version with
 * the installed one. The constructor copies the ViewConfig values into
 * AppWebViewClient.ClientConfig, attaches the client and a SilentChromeClient, and exposes the
 * UUID bridge to page scripts. checkVersion must run after construction, because it reads and
 * rewrites URLs held by the client's scriptInjector. Depending on the outcome, it loads a bundled
 * failure page, switches the shared environment to the review servers, or leaves the view alone.
 */
package app.webview;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import c.c.a.c.Y;

import app.bridge.misc.UuidStore;
import app.update.UpdateState;
import app.update.VersionFetcher;
import app.bridge.ServerEnvironment;

import common.log.Logger;

import java.util.Calendar;

import jp.co.quasara.canvasjpdev.MainActivity;

/**
 * WebView操作
 */
public final class WebViewController {
    /**
     * This is the view passed in ViewConfig, configured in place by the constructor rather than
     * newly created.
     */
    public WebView webView;
    public AppWebViewClient webViewClient;
    /**
     * checkVersion sets this to the review environment's first app URL when the result is
     * WillUpdate; the constructor leaves it null.
     */
    public String baseUrl;

    public WebViewController(ViewConfig config) {
        AppWebViewClient.ClientConfig clientConfig = new AppWebViewClient.ClientConfig();
        clientConfig.callback = config.errorHandler;
        clientConfig.resources = config.webView.getResources();
        clientConfig.provider = config.provider;
        clientConfig.networkType = config.networkType;
        clientConfig.resourceUrl = config.resourceUrl;
        clientConfig.gameUrl = config.gameUrl;
        clientConfig.uuid = config.uuidBridge;
        clientConfig.cacheDir = config.cacheDir;
        clientConfig.notificationIds = config.notificationIds;

        // The memory figures are read once here, so the client sees a snapshot from construction
        // time, not live values.
        ActivityManager activityManager = (ActivityManager)config.context.getSystemService(Context.ACTIVITY_SERVICE);
        clientConfig.memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(clientConfig.memoryInfo);

        this.webViewClient = new AppWebViewClient(clientConfig);
        this.webView = config.webView;

        WebSettings settings = this.webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Cached responses are used even when stale, and the network is used only when no cache
        // entry exists.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAppCacheEnabled(true);

        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(false);
        settings.setGeolocationEnabled(false);
        // Fixing text zoom at 100 keeps the system font-size setting from rescaling page text.
        settings.setTextZoom(100);

        // An alpha of 1 out of 255 makes the background almost fully transparent.
        this.webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        WebView.setWebContentsDebuggingEnabled(false);
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.setWebChromeClient(new SilentChromeClient());
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        // Page scripts reach the bridge under the global name AndroidSaveUUID.
        this.webView.addJavascriptInterface(config.uuidBridge, "AndroidSaveUUID");

        // Any Throwable here is only logged, so construction always completes; the block runs only
        // on API 26 and above and is skipped when either value is null.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PackageInfo pInfo = WebView.getCurrentWebViewPackage();
                Y crashKeys = Y.x();
                if (crashKeys != null && pInfo != null) {
                    crashKeys.a("canvas.webview.packageName", pInfo.packageName);
                    crashKeys.a("canvas.webview.versionName", pInfo.versionName);
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * バージョンチェック
     */
    public UpdateState checkVersion() {
        // This is read from the client rather than from ViewConfig, so a call after a WillUpdate
        // switch uses the review resource URL.
        String resourceUrl = this.webViewClient.scriptInjector.resourceUrl;

        // 分単位に丸めた現在時刻をクエリに付ける
        Calendar calendar = Calendar.getInstance();
        // Rounding down to the minute gives a timestamp of 125432 ms the hash 120000, so requests
        // within the same minute share one query string.
        String hash = Long.toString(calendar.getTimeInMillis() / 60000 * 60000);

        VersionFetcher thread = new VersionFetcher(resourceUrl + "app_version/android?hash=" + hash);
        // Starting and then joining makes the fetch synchronous, so the calling thread blocks
        // until it ends; a null or empty result maps to Unknown.
        thread.start();

        if (thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Logger.error(e);
            }
        }

        String version = thread.result;
        UpdateState result;

        if (version == null) {
            result = UpdateState.Unknown;
        } else if (version.equals("")) {
            result = UpdateState.Unknown;
        } else {
            // The server version is expected as three dot-separated integers, for example 1.3.0.
            String[] serverParts = version.split("\\.", 3);
            String[] installParts = "1.2.0".split("\\.", 3);

            int[] serverVersion = new int[]{
                Integer.parseInt(serverParts[0]),
                Integer.parseInt(serverParts[1]),
                Integer.parseInt(serverParts[2])
            };

            int[] installVersion = new int[]{
                Integer.parseInt(installParts[0]),
                Integer.parseInt(installParts[1]),
                Integer.parseInt(installParts[2])
            };

            // The major and minor parts decide between MustUpdate and WillUpdate, and only the
            // patch part yields CanUpdate. Against 1.2.0, a server value of 1.3.0 gives
            // MustUpdate, 1.2.1 gives CanUpdate, and 1.1.9 gives WillUpdate.
            if (serverVersion[0] > installVersion[0]) {
                result = UpdateState.MustUpdate;
            } else if (serverVersion[0] < installVersion[0]) {
                result = UpdateState.WillUpdate;
            } else if (serverVersion[1] > installVersion[1]) {
                result = UpdateState.MustUpdate;
            } else if (serverVersion[1] < installVersion[1]) {
                result = UpdateState.WillUpdate;
            } else if (serverVersion[2] > installVersion[2]) {
                result = UpdateState.CanUpdate;
            } else if (serverVersion[2] < installVersion[2]) {
                result = UpdateState.WillUpdate;
            } else {
                result = UpdateState.Nothing;
            }
        }

        Logger.debug(result.name());

        // WillUpdate switches every URL to the review environment. The resource handler gets the
        // same value as scriptInjector.resourceUrl so the two stay in step. CanUpdate and Nothing load no
        // page here.
        if (result == UpdateState.WillUpdate) {
            ServerEnvironment environment = ServerEnvironment.review;
            // This static field is shared, so every reader of MainActivity.environment sees the
            // review servers from now on.
            MainActivity.environment = environment;

            this.baseUrl = environment.appUrls[0];
            this.webViewClient.scriptInjector.gameUrl = environment.apiUrls[0];
            Logger.debug("Game URL: " + this.webViewClient.scriptInjector.gameUrl);

            String reviewResourceUrl = environment.resourceUrls[0];
            this.webViewClient.scriptInjector.resourceUrl = reviewResourceUrl;
            Logger.debug("Resource URL: " + this.webViewClient.scriptInjector.resourceUrl);
            this.webViewClient.resourceController.setResourceServer(reviewResourceUrl);
        } else if (result == UpdateState.Unknown) {
            // When the server version cannot be read, the bundled fatal page is shown instead of
            // continuing.
            this.webView.loadUrl("file:///android_asset/failure/fatal-index.html");
        } else if (result == UpdateState.MustUpdate) {
            this.webView.loadUrl("file:///android_asset/failure/force-update-index.html");
        }

        Logger.debug("App Version Check: " + result.name());

        return result;
    }

    /**
     * コンストラクタ用
     */
    public static final class ViewConfig {
        /**
         * The constructor uses context only to get the ActivityManager; the other fields are
         * copied into ClientConfig, and webView also supplies its resources.
         */
        public Context context;
        public WebView webView;
        public FatalErrorListener errorHandler;
        public int[] notificationIds;
        public String cacheDir;
        public String provider;
        public String networkType;
        public String resourceUrl;
        public String gameUrl;
        public UuidStore uuidBridge;
    }
}
