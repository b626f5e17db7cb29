/*
 * Registers itself as AndroidEditTextDialog so script can open a text input dialog. Results flow
 * back through the EditTextDialogCallbacks listener created here.
 */
package app.bridge.misc;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.ui.DialogContext;
import app.ui.InputDialog;
import app.webview.WebViewController;

public final class EditTextDialogBridge {

    public Activity activity;

    public WebViewController host;

    public DialogContext.DialogCallback listener;

    public EditTextDialogBridge(final Activity activity, final WebViewController host) {
        this.listener = new EditTextDialogCallbacks(this);
        this.activity = activity;
        this.host = host;
        this.host.webView.addJavascriptInterface(this, "AndroidEditTextDialog");
    }

    @JavascriptInterface
    public void show(final String title, final String valueText, final int maxLength) {
        final DialogContext dialogContext = new DialogContext(this.activity, this.listener);
        // JavascriptInterface methods run off the UI thread, so the dialog runnable is posted to
        // the activity's UI thread.
        dialogContext.activity.runOnUiThread(new InputDialog(dialogContext, title, valueText, maxLength));
    }
}
