/*
 * Ignores both the constructor argument and the script result returned after cancelCallback runs.
 */
package app.bridge.misc;

import android.webkit.ValueCallback;

public class EditTextCancelCallback implements ValueCallback<String> {

    public EditTextCancelCallback(EditTextDialogCallbacks callbacks) {
    }

    @Override
    public void onReceiveValue(String value) {
    }
}
