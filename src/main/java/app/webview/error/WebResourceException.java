/*
 * Throwable describing a failed WebView resource load. It is built either from a request and an
 * error, giving method, URL, code and description, or from a raw code, description and URL.
 */
package app.webview.error;

import android.annotation.TargetApi;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

import java.util.Locale;

public final class WebResourceException extends Throwable {
    // 23以上
    @TargetApi(23)
    public WebResourceException(WebResourceRequest request, WebResourceError error) {
        super(request.getMethod() + " " + request.getUrl().toString() + "\n"
                + " errorCode: " + error.getErrorCode() + "(" + error.getDescription() + ")");

    }

    /**
     * Locale.JAPAN affects only how the number is formatted; for example, code 404 with
     * description d and URL u gives "errorCode:404, d, u".
     */
    public WebResourceException(int errorCode, String description, String failingUrl) {
        super(String.format(Locale.JAPAN, "errorCode:%1$d, %2$s, %3$s", errorCode, description, failingUrl));
    }
}
