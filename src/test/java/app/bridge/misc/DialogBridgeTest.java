/*
 * Tests the alert dialog bridge and the text input bridge against the dialogs Robolectric records
 * and the last script the page received. The alert dialog is built by Create, AddButton and Show,
 * and reports its shown, button-touched and dismissed events. The input dialog answers the page
 * exactly once, through either finishCallback or cancelCallback.
 */
package app.bridge.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.button.StrokeTextButton;

import jp.co.quasara.canvasjpdev.MainActivity;
import jp.co.quasara.canvasjpdev.TestApp;
import jp.co.quasara.paletteparade.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogBridgeTest {
    /**
     * Alert dialog events go through AndroidWebViewMessenger, with the arguments as a JSON array.
     */
    private static final String EVENT = "AndroidWebViewMessenger.NotificationEvent(\"%s\", %s)";

    private MainActivity activity;
    private AlertDialogBridge alert;
    private EditTextDialogBridge input;

    @Before
    public void setUp() {
        activity = TestApp.start().get();
        alert = TestApp.bridge(activity, "AndroidAlertDialog");
        input = TestApp.bridge(activity, "AndroidEditTextDialog");
        // Idling after start lets scripts queued during start-up run, so later assertions see only
        // what the test causes.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String script() {
        return TestApp.lastScript(activity);
    }

    @Test
    public void alertDialogShowsButtonsAndReportsToThePage() {
        alert.Create("Save?");
        alert.AddButton("Yes");
        alert.AddButton("No");
        alert.Show();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(String.format(EVENT, "AlertDialog_EndShowDialog", "[]"), script());
        assertEquals("Save?", ((TextView) dialog.findViewById(R.id.alert_dialog_message)).getText().toString());
        LinearLayout buttons = dialog.findViewById(R.id.alert_dialog_button_container);
        StrokeTextButton yes = (StrokeTextButton) buttons.getChildAt(0);
        // The buttons are taken from the first and last children of the container.
        StrokeTextButton no = (StrokeTextButton) buttons.getChildAt(buttons.getChildCount() - 1);
        assertEquals("Yes", yes.getText().toString());
        assertEquals("No", no.getText().toString());
        assertEquals(activity.getColor(R.color.canvasAlertDialogButtonTextStroke), no.getStrokeTextColor());
        // The button text is opaque white, drawn with the stroke colour from
        // canvasAlertDialogButtonTextStroke.
        assertEquals(0xFFFFFFFF, no.getCurrentTextColor());

        no.performClick();
        // Buttons report their index in the order added: "No" was added second, so it reports 1.
        // The dialog stays open after the touch.
        assertEquals(String.format(EVENT, "AlertDialog_OnButtonTouchUp", "[1]"), script());
        assertTrue(dialog.isShowing());

        alert.Close();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(String.format(EVENT, "AlertDialog_OnDismissDialog", "[]"), script());
    }

    @Test
    public void alertDialogNeedsCreateAndKeepsTheFirst() {
        alert.AddButton("Yes");
        alert.Show();
        idle();
        // AddButton and Show before any Create show no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        alert.Create("First");
        alert.Create("Second");
        alert.Show();
        idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_message);
        // A second Create while one dialog is pending is ignored, so the first message is shown.
        assertEquals("First", message.getText().toString());
    }

    private AlertDialog showInput() {
        // Arguments are the title, the initial text and the maximum length, 10 here.
        input.show("Name", "abc", 10);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void inputDialogSendsTheTextOnce() {
        AlertDialog dialog = showInput();
        assertTrue(dialog.isShowing());
        assertEquals("Name", shadowOf(dialog).getTitle().toString());
        assertEquals(Gravity.TOP, dialog.getWindow().getAttributes().gravity);
        EditText text = (EditText) shadowOf(dialog).getView();
        assertEquals("abc", text.getText().toString());
        assertEquals(1, text.getMaxLines());
        text.setText("0123456789 too long");
        // The length limit cuts the typed text to its first 10 characters.
        assertEquals("0123456789", text.getText().toString());

        text.setText("a\"b");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The quote in the text is escaped inside the JavaScript string literal passed to
        // finishCallback.
        assertEquals("CanvasApp.Library.EditTextDialog.finishCallback(\"a\\\"b\")", script());
        TestApp.webView(activity).evaluateJavascript("marker", null);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog.cancel();
        idle();
        // After the first answer, pressing OK again and cancelling send nothing, so the marker
        // script stays last.
        assertEquals("marker", script());
    }

    @Test
    public void inputDialogCancelsOnceByButtonOrBack() {
        String cancel = "CanvasApp.Library.EditTextDialog.cancelCallback()";
        AlertDialog dialog = showInput();
        // The negative button sends cancelCallback, and a later OK sends nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(cancel, script());
        TestApp.webView(activity).evaluateJavascript("marker", null);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("marker", script());

        dialog = showInput();
        // Back cancels the dialog too, sending cancelCallback and dismissing it.
        dialog.onBackPressed();
        idle();
        assertEquals(cancel, script());
        assertFalse(dialog.isShowing());
    }
}
