/*
 * Forwards the input dialog's outcome to script through the bridge's WebView. Finish passes the
 * typed text to finishCallback, and cancel calls cancelCallback.
 */
package app.bridge.misc;

import app.ui.DialogContext;

import org.json.JSONObject;

public class EditTextDialogCallbacks implements DialogContext.DialogCallback {

    public final EditTextDialogBridge bridge;

    public EditTextDialogCallbacks(final EditTextDialogBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onFinish(String text) {
        // The entered text is passed as an escaped string literal.
        final String source = String.format("CanvasApp.Library.EditTextDialog.finishCallback(%s)", JSONObject.quote(text));
        // Example: the text a"b arrives in script as the literal "a\"b".
        this.bridge.host.webView.evaluateJavascript(source, new EditTextFinishCallback(this));
    }

    @Override
    public void onCancel() {
        this.bridge.host.webView.evaluateJavascript(
                "CanvasApp.Library.EditTextDialog.cancelCallback()",
                new EditTextCancelCallback(this));
    }
}
