// The host's WebView for the launcher: prints what the page receives and answers as the page's engine would.
package jp.co.quasara.canvasjpdev.host;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's WebView for the launcher: prints each script the page receives and each URL loaded,
 * and answers each script's callback as the page's engine would, with no result.
 */
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        System.out.println("script: " + script);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue("null"));
        }
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        System.out.println("url: " + url);
    }
}
