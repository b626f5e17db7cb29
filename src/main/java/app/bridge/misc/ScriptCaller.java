/*
 * Runs page-side AndroidWebViewMessenger.NotificationEvent calls in the WebView, passing an action
 * name and an argument array, and discards any result.
 */
package app.bridge.misc;

import app.webview.WebViewController;

import org.json.JSONArray;

public final class ScriptCaller {
    public WebViewController webView;

    public ScriptCaller(WebViewController webView) {
        this.webView = webView;
    }

    public void callFunction(String action) {
        // callFunction("Resume") evaluates AndroidWebViewMessenger.NotificationEvent("Resume",
        // []); evaluateJavascript must be called on the UI thread.
        String script = String.format("AndroidWebViewMessenger.NotificationEvent(\"%s\", [])", action);
        webView.webView.evaluateJavascript(script, DiscardStringCallbackC.INSTANCE);
    }

    public void callFunction(String action, JSONArray data) {
        // data.toString() is already a JavaScript array literal, so ["a",1] is inserted as is.
        String script = String.format("AndroidWebViewMessenger.NotificationEvent(\"%s\", %s)", action, data.toString());
        webView.webView.evaluateJavascript(script, DiscardStringCallbackD.INSTANCE);
    }

}
