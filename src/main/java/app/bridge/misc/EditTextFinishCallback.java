/*
 * Ignores both the constructor argument and the script result returned after finishCallback runs.
 */
package app.bridge.misc;

import android.webkit.ValueCallback;

public class EditTextFinishCallback implements ValueCallback<String> {

    public EditTextFinishCallback(EditTextDialogCallbacks callbacks) {
    }

    @Override
    public void onReceiveValue(String value) {

    }
}
