// Stand-in for the AndroidX dialog fragment: shows and dismisses an android.app.Dialog.
package b.j.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class d_2 implements DialogInterface.OnDismissListener {
    /** Whether the dialog can be cancelled. */
    public boolean aa = true;
    /** The dialog, once shown. */
    public Dialog da;
    /** Set once the dialog has been dismissed. */
    public boolean ea;
    private m manager;

    /** Makes the dialog. */
    public Dialog g(Bundle savedInstanceState) {
        return new Dialog(h());
    }

    /** The context: the activity, once shown. */
    public Context h() {
        return e();
    }

    /** The activity, once shown. */
    public Activity e() {
        return manager == null ? null : manager.host;
    }

    /** Makes the dialog and shows it in the manager's activity. */
    public void a(m manager, String tag) {
        this.manager = manager;
        ea = false;
        da = g(null);
        da.setCancelable(aa);
        da.setOnDismissListener(this);
        da.show();
    }

    /** Dismisses the dialog once. */
    public void d(boolean allowStateLoss) {
        if (ea) {
            return;
        }
        ea = true;
        if (da != null) {
            da.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        d(true);
    }
}
