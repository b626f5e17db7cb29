/*
 * Reports the Cancel button to the host's callback once, then clears host.listener so no later
 * dialog event can call it again.
 */
package app.ui;

import android.content.DialogInterface;

public class NegativeClickListener implements DialogInterface.OnClickListener {
    public final InputDialog dialog;
    public NegativeClickListener(InputDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        DialogContext.DialogCallback listener = this.dialog.host.listener;
        if (listener != null) {
            listener.onCancel();
            this.dialog.host.listener = null;
        }
    }
}
