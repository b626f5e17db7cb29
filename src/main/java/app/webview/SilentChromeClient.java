/*
 * Reports every JavaScript console message as unhandled by returning false, as WebChromeClient
 * does by default.
 */
package app.webview;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public final class SilentChromeClient extends WebChromeClient {
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }
}
