/*
 * When run, builds and shows a one-line text input dialog over the host activity and reports the
 * result to the host's DialogCallback. OK goes to PositiveClickListener, Cancel goes to
 * NegativeClickListener, and other cancels go to the listener set in run. Each path clears
 * host.listener after calling it, so only the first outcome reaches the callback. Because run
 * creates Android views, it must execute on the activity's UI thread.
 */
package app.ui;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

public class InputDialog implements Runnable {
    public final DialogContext host;
    public final String initialTitle;
    public final String initialText;
    public String title;
    public String text;
    public final int maxLength;
    /**
     * Null until run builds the dialog; PositiveClickListener reads it through getInput.
     */
    public EditText input;

    public InputDialog(DialogContext host, String title, String text, int maxLength) {
        this.host = host;
        this.initialTitle = title;
        this.initialText = text;
        this.title = title;
        this.text = text;
        this.maxLength = maxLength;
    }

    public static EditText getInput(InputDialog dlg) {
        return dlg.input;
    }

    @Override
    public void run() {
        input = new EditText(host.activity);
        input.setText(text, TextView.BufferType.NORMAL);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        // One line of plain text, at most maxLength characters. The OK listener reads this EditText
        // through getInput.
        input.setMaxLines(1);
        // The filter caps later typing and pasting at maxLength. Text already set above that is
        // longer than maxLength is not trimmed, because filters apply only to later edits.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        AlertDialog.Builder builder = new AlertDialog.Builder(host.activity);
        // An empty title leaves the dialog untitled. The title must not be null, because equals is
        // called on it.
        if (!title.equals("")) {
            builder.setTitle(title);
        }
        builder.setView(input);
        builder.setPositiveButton("Ok", new PositiveClickListener(this));
        builder.setNegativeButton("Cancel", new NegativeClickListener(this));
        // Handles cancels that come from outside the buttons, such as the Back key, and mirrors
        // NegativeClickListener so these also report onCancel once.
        builder.setOnCancelListener(x -> {
            DialogContext.DialogCallback listener = host.listener;
            if (listener != null) {
                listener.onCancel();
                host.listener = null;
            }
        });
        AlertDialog dialog = builder.create();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The dialog sits at the top of the window rather than centred.
        layoutParams.gravity = Gravity.TOP;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }
}
