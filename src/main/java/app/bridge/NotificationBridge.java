/*
 * Lets page script subscribe named observers and lets Java code push events to them. The
 * constructor registers the object as AndroidAppEventSubject, script adds or removes names, and
 * notifyObserver evaluates a NotificationEvent call only for names that are currently registered.
 */
package app.bridge;

import android.webkit.JavascriptInterface;

import app.webview.WebViewController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

@SuppressWarnings("unused")
public final class NotificationBridge {

    public WebViewController host;

    /**
     * Holds the names registered from script. The copy-on-write list lets script-thread updates
     * and Java-side lookups run concurrently without locking, and OnReadyObserver skips names that
     * are already present.
     */
    public List<String> observers;

    public NotificationBridge(final WebViewController host) {
        this.host = host;
        this.host.webView.addJavascriptInterface(this, "AndroidAppEventSubject");
        this.observers = new CopyOnWriteArrayList<>();
    }

    @JavascriptInterface
    public void OnReadyObserver(final String observer) {
        final int idx = this.observers.indexOf(observer);
        if (idx >= 0) {
            return;
        }
        this.observers.add(observer);
    }

    @JavascriptInterface
    public void OnRemoveObserver(final String observer) {
        final int idx = this.observers.indexOf(observer);
        if (idx < 0) {
            return;
        }
        this.observers.remove(idx);
    }

    public void notifyObserver(final String observer) {
        if (this.observers.indexOf(observer) < 0) {
            return;
        }
        final String source = String.format("AndroidEventSubject.NotificationEvent(\"%s\", [])", observer);
        this.host.webView.evaluateJavascript(source, DiscardStringCallbackAlt.INSTANCE);
    }

    public void notifyObserver(final String observer, final JSONObject jsonObject) {
        if (this.observers.indexOf(observer) < 0) {
            return;
        }
        // For observer Ping and the object {"n":1}, this builds
        // AndroidEventSubject.NotificationEvent("Ping", [{"n":1}]). The overload without JSON
        // passes an empty array.
        final String source =
                String.format("AndroidEventSubject.NotificationEvent(\"%s\", [%s])", observer, jsonObject.toString());
        this.host.webView.evaluateJavascript(source, DiscardStringCallback.INSTANCE);
    }
}
