package app.ui;

import android.content.DialogInterface;

/**
 * Handles the OK button of an InputDialog and delivers the text to the host's listener.
 */
public class PositiveClickListener implements DialogInterface.OnClickListener {
    public final InputDialog dialog;
    public PositiveClickListener(InputDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        String value = InputDialog.getInput(this.dialog).getText().toString();
        DialogContext.DialogCallback listener = this.dialog.host.listener;
        // The host listener is cleared after delivery, so it fires at most once.
        if (listener != null) {
            listener.onFinish(value);
            this.dialog.host.listener = null;
        }
    }
}
