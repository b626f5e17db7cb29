package app.ui;

import android.app.Activity;

/**
 * Shared by an InputDialog and its listeners. listener becomes null once a result has been
 * delivered.
 */
public class DialogContext {
    public Activity activity;
    public DialogCallback listener = null;

    public DialogContext(Activity activity, DialogCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Marker type. The dialog listeners cast it to EditTextDialogCallbacks.
     */
    public interface DialogCallback {}
}
