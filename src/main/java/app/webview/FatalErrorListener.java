/*
 * Notified by AppWebViewClient after a failed main-frame load shows the failure page.
 */
package app.webview;

public interface FatalErrorListener {
    void onFatalError();
}
