/*
 * Lets script build and show one alert dialog at a time, in steps. Create starts a builder with
 * the message, AddButton appends buttons, Show displays the dialog and clears the builder, and
 * Close dismisses it. Button taps, the end of showing and dismissal are reported back to script
 * through the ScriptCaller.
 */
package app.bridge.misc;

import android.webkit.JavascriptInterface;

import app.dialog.builder.AlertDialogBuilder;
import app.dialog.fragment.AlertDialogFragment;

import b.j.a.i;

import org.json.JSONArray;

@SuppressWarnings("unused")
public final class AlertDialogBridge {

    public i host;

    public ScriptCaller scriptCaller;

    public AlertDialogBuilder builder;

    public AlertDialogFragment dialog;

    public AlertDialogBridge(final i host, final ScriptCaller scriptCaller) {
        this.host = host;
        this.builder = null;
        this.scriptCaller = scriptCaller;
        this.dialog = null;
    }

    @JavascriptInterface
    public void Create(String message) {
        // A second Create before Show is ignored, so the first message and its buttons are kept.
        if (this.builder != null) {
            return;
        }

        this.builder = new AlertDialogBuilder();
        this.builder.message = message;
        // Reports the tapped button id to script as a one-element argument list.
        this.builder.buttonHandler = (buttonId, dialog) -> {
            final JSONArray params = new JSONArray();
            params.put(buttonId);
            this.scriptCaller.callFunction("AlertDialog_OnButtonTouchUp", params);
        };
    }

    @JavascriptInterface
    public void AddButton(final String name) {
        // AddButton before Create, or after Show has cleared the builder, is dropped.
        if (this.builder == null) {
            return;
        }

        final AlertDialogFragment.ButtonSpec spec = new AlertDialogFragment.ButtonSpec(name);
        this.builder.buttons.add(spec);
    }

    @JavascriptInterface
    public void Show() {
        if (this.builder == null) {
            return;
        }
        // Only Close clears dialog, so Show does nothing while an earlier dialog is still held.
        if (this.dialog != null) {
            return;
        }

        this.dialog = this.builder.show(
            this.host,
            "webview_bridge_alert_dialog",
            () -> this.scriptCaller.callFunction("AlertDialog_EndShowDialog"),
            () -> this.scriptCaller.callFunction("AlertDialog_OnDismissDialog"));
        this.builder = null;
    }

    @JavascriptInterface
    public void Close() {
        if (this.dialog == null) {
            return;
        }

        this.dialog.d(false);
        this.dialog = null;
    }
}
