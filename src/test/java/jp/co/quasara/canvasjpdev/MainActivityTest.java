/*
 * Drives MainActivity under Robolectric through TestApp, with a TestServer answering the
 * app-version path. Most tests write settings into the "user_data" preferences, start the
 * activity, and check which URL the WebView loaded: the game page, the force-update page, the
 * fatal page, or the review environment's app URL. Other tests fire WebViewClient callbacks and
 * the keyboard's global-layout event by hand, then inspect the last evaluated script, the
 * WebView's visibility and the log. logged() runs the main looper dry before searching, so that
 * log lines posted to it are counted.
 */
package jp.co.quasara.canvasjpdev;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import app.bridge.ServerEnvironment;

import jp.co.quasara.canvasjpdev.host.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Nothing listens on port 9; the tests only compare this URL with what was loaded.
     */
    private static final String GAME = "http://127.0.0.1:9/game";
    /**
     * Loaded when the version check fails or the page itself reports an error.
     */
    private static final String FATAL = "file:///android_asset/failure/fatal-index.html";

    private TestServer server;

    @Before
    public void startServer() throws Exception {
        // start() overwrites this body, so only pageStartAndFinishInjectTheScript sees it with its
        // trailing newline.
        server = new TestServer("/app_version/android", "1.2.0\n");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private MainActivity start(String version) {
        server.files.put("/app_version/android", version);
        // setup() takes the activity through create, start and resume before get() returns it.
        return TestApp.start("resource_server_url=" + server.url(), "server_url=" + GAME).get();
    }

    private static String loaded(MainActivity activity) {
        return shadowOf(TestApp.webView(activity)).getLastLoadedUrl();
    }

    @Test
    public void startRegistersEveryBridgeAndLoadsTheGamePage() {
        final MainActivity activity = start("1.2.0");
        // The nine interface names that the page calls into.
        for (String name : new String[]{"AndroidAppEventSubject", "AndroidInAppPurchase", "AndroidEditTextDialog",
                "AndroidSaveUUID", "AndroidLog", "AndroidBattery", "AndroidAdjustEvent", "AndroidAlertDialog",
                "AndroidLocalNotification"}) {
            assertNotNull(name, TestApp.bridge(activity, name));
        }
        assertEquals(GAME, loaded(activity));
    }

    @Test
    public void versionCheckOutcomes() {
        assertEquals(GAME, loaded(start("1.2.5")));
        assertEquals("file:///android_asset/failure/force-update-index.html", loaded(start("1.3.0")));
        // Parts compare as numbers, not as text.
        assertEquals("file:///android_asset/failure/force-update-index.html", loaded(start("1.10.0")));
        // With the version path removed the server answers 404, which shows the fatal page.
        // Starting with no settings points at TestApp.NO_SERVER, which also gives the fatal page.
        server.files.remove("/app_version/android");
        assertEquals(FATAL, loaded(TestApp.start("resource_server_url=" + server.url()).get()));
        assertEquals(FATAL, loaded(TestApp.start().get()));
    }

    @Test
    public void olderVersionSwitchesToTheReviewEnvironment() {
        final MainActivity activity = start("1.1.9");
        final ServerEnvironment review = ServerEnvironment.review;
        // The environment is kept in a static field on MainActivity.
        assertEquals(review, MainActivity.environment);
        assertEquals(review.appUrls[0], loaded(activity));
        // The review environment's first resource URL replaces the one set in the preferences.
        assertEquals(review.resourceUrls[0], activity.controller.webViewClient.resourceController.resourceServer);
        final String script = activity.controller.webViewClient.scriptInjector.buildScript();
        // The injected script carries the review API URL and resource URL as quoted strings.
        assertTrue(script, script.contains("\"" + review.apiUrls[0] + "\"") && script.contains("\"" + review.resourceUrls[0] + "\""));
    }

    @Test
    public void pageStartAndFinishInjectTheScript() {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("openNotificationIdentifier", 7);
        RuntimeEnvironment.getApplication().getSharedPreferences("user_data", 0).edit()
                .putString("resource_server_url", server.url()).putString("game_server_url", "http://127.0.0.1:9/api").commit();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // A UUID saved through the bridge before the page starts must be included in the injected
        // script.
        TestApp.<app.bridge.misc.UuidStore>bridge(activity, "AndroidSaveUUID").SaveUUID("uuid-42");
        final WebView webView = TestApp.webView(activity);

        shadowOf(webView).getWebViewClient().onPageStarted(webView, GAME, null);
        // The page stays hidden while it loads.
        assertEquals(View.INVISIBLE, webView.getVisibility());
        final String script = TestApp.lastScript(activity);
        assertFalse(script, script.contains("ANDROID_"));
        for (String part : new String[]{"\"uuid-42\"", "[7]", "\"1.2.0\"", "\"http://127.0.0.1:9/api\"", "\"" + server.url() + "\"", "availMem"}) {
            assertTrue(part, script.contains(part));
        }

        shadowOf(webView).getWebViewClient().onPageFinished(webView, GAME);
        assertEquals(View.INVISIBLE, webView.getVisibility());
        // The page becomes visible only when the callback of the script evaluated on finish
        // answers.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void loadErrorShowsTheFatalPageAndTellsTheListener() {
        final MainActivity activity = start("1.2.0");
        final WebView webView = TestApp.webView(activity);
        ShadowLog.clear();
        // This is the older four-argument callback; -2 is WebViewClient.ERROR_HOST_LOOKUP.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", GAME);
        assertEquals(FATAL, loaded(activity));
        assertTrue(logged("CanvasApp", "the fatal page is shown"));
        assertTrue(logged("CrashReport", "net::ERR_NAME_NOT_RESOLVED"));

        // As the WebView reports it: a failed file of the page leaves the page, the page's own error does not.
        webView.loadUrl(GAME);
        ShadowLog.clear();
        // A failed file of the page, not its main frame, leaves the game page loaded and logs
        // nothing.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, Launcher.get(server.url() + "a.png"), Launcher.HOST_LOOKUP);
        assertEquals(GAME, loaded(activity));
        assertFalse(logged("CanvasApp", "the fatal page is shown"));
        // The same error for the main frame replaces the page with the fatal page.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, Launcher.get(GAME, true), Launcher.HOST_LOOKUP);
        assertEquals(FATAL, loaded(activity));
        assertTrue(logged("CanvasApp", "the fatal page is shown"));

        // A renderer that crashed is reported to the CrashReport log with its didCrash value.
        shadowOf(webView).getWebViewClient().onRenderProcessGone(webView, new android.webkit.RenderProcessGoneDetail() {
            public boolean didCrash() { return true; }
            public int rendererPriorityAtExit() { return 0; }
        });
        assertTrue(logged("CrashReport", "didCrash = true"));
    }

    @Test
    public void keyboardChangesAreReportedOncePerChange() {
        final MainActivity activity = start("1.2.0");
        // The page registers for both keyboard events before any layout change.
        TestApp.<app.bridge.NotificationBridge>bridge(activity, "AndroidAppEventSubject").OnReadyObserver("OnShowKeyboard");
        TestApp.<app.bridge.NotificationBridge>bridge(activity, "AndroidAppEventSubject").OnReadyObserver("OnHideKeyboard");
        final View root = TestApp.webView(activity).getRootView();
        final int height = root.getHeight();

        // Halving the display height stands for the keyboard taking the lower half. The layout
        // event is dispatched by hand because nothing else would trigger it.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setHeight(height / 2);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("AndroidEventSubject.NotificationEvent(\"OnShowKeyboard\", [])", TestApp.lastScript(activity));
        // A marker script: if the unchanged layout sent the event again, the last script would no
        // longer be "mark".
        TestApp.webView(activity).evaluateJavascript("mark", null);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("mark", TestApp.lastScript(activity));

        shadowOf(activity.getWindowManager().getDefaultDisplay()).setHeight(height);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("AndroidEventSubject.NotificationEvent(\"OnHideKeyboard\", [])", TestApp.lastScript(activity));
    }

    static boolean logged(String tag, String text) {
        // Running the main looper first lets log lines posted to it be counted. The message and
        // the throwable are both searched, and String.valueOf turns a null into "null".
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> String.valueOf(item.msg).contains(text)
                || String.valueOf(item.throwable).contains(text));
    }
}
