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
     * The dialog's outcome: the entered text, or a cancel.
     */
    public interface DialogCallback {
        void onFinish(String text);

        void onCancel();
    }
}
