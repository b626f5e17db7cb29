/*
 * Throwable for a lost WebView render process, targeting API 26. Its message only records whether
 * the detail reports a crash, for example "didCrash = true".
 */
package app.webview.error;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.RenderProcessGoneDetail;

@TargetApi(Build.VERSION_CODES.O)
public final class RenderProcessGoneException extends Throwable {
    public RenderProcessGoneException(RenderProcessGoneDetail detail) {
        super("didCrash = " +detail.didCrash());
    }
}
