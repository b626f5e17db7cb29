/*
 * Shows a message above a horizontal row of outlined buttons. The constructor keeps the message,
 * the button specs and three callbacks; g builds the dialog from the alert_dialog layout, adds one
 * StrokeTextButton per spec with a 10 dp gap between neighbours, and reports each click to the
 * handler with that button's index. showCallback runs once the dialog is created, and onDismiss
 * calls dismissCallback.
 */
package app.dialog.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import app.dialog.button.StrokeTextButton;

import jp.co.quasara.paletteparade.R;

/**
 * AlertDialog.
 */
public final class AlertDialogFragment extends b.j.a.d_2 {
    public final String message;

    /**
     * Array order sets both the left-to-right button order and the index passed to the handler.
     */
    public final ButtonSpec[] buttons;

    public final ButtonClickListener buttonHandler;

    public final DismissCallback dismissCallback;

    public final ActionCallback showCallback;


    /**
     * ボタン仕様.
     */
    public static class ButtonSpec {
        /** ラベル. */
        public final String label;

        public ButtonSpec(String label) {
            this.label = label;
        }
    }

    /**
     * ButtonClickListener.
     */
    public interface ButtonClickListener {
        /**
         * buttonId is the clicked button's index in the buttons array, not a view id.
         */
        public void onButtonClick(int buttonId, AlertDialogFragment dialog);
    }

    /**
     * ActionCallback.
     */
    public interface ActionCallback {
        public void onAction();
    }


    //==============================
    //
    // Constructor
    //
    //==============================
    /**
     * コンストラクタ.
     * @param message    メッセージ
     * @param buttons    ボタン
     * @param buttonHandler ボタンのClickListener
     * @param showCallback  ダイアログ生成時のCallback
     * @param dismissCallback  dismiss後のCallback
     */
    public AlertDialogFragment(
        String message,
        ButtonSpec[] buttons,
        ButtonClickListener buttonHandler,
        ActionCallback showCallback,
        DismissCallback dismissCallback) {
        this.message = message;
        this.buttons = buttons;
        this.buttonHandler = buttonHandler;
        this.showCallback = showCallback;
        this.dismissCallback = dismissCallback;

        // disable to dismiss the dialog when click outside or press Back key.
        aa = false;
        if (da != null) {
        da.setCancelable(false);
        }
    }


    @Override
    public Dialog g(Bundle savedInstanceState) {
        // When h() returns null, system resources are used; only the display density is read from
        // them.
        final Context context = h();
        final Resources res;
        if (null != context) {
            res = context.getResources();
        } else {
            res = Resources.getSystem();
        }

        final DisplayMetrics metrics = res.getDisplayMetrics();

        // The builder and the inflater both need an Activity, so without one creation stops with
        // an IllegalStateException.
        final Activity activity = e();
        if (activity == null) {
            throw new IllegalStateException(
            "Fragment " + this + " not attached to an activity.");
        }

        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);

        // Inflated with a null parent because the AlertDialog supplies its own container once
        // setView is called.
        @SuppressLint("InflateParams")
        final View contentView =
        activity.getLayoutInflater().inflate(R.layout.alert_dialog, null, false);

        final TextView messageView =
        contentView.findViewById(R.id.alert_dialog_message);
        // The layout must contain both ids; otherwise creation fails here instead of later on a
        // null view.
        if (messageView == null) {
            throw new NullPointerException("R.id.alertDialogText does not reference a View inside this Dialog");
        }
        messageView.setText(message);

        final LinearLayout buttonContainer =
        contentView.findViewById(R.id.alert_dialog_button_container);
        if (buttonContainer == null) {
            throw new NullPointerException("R.id.alertDialogButtonContainer does not reference a View inside this Dialog");
        }

        // Each button gets a fixed 131.5 by 40 dp size; at density 2.0 that is 263 by 80 pixels
        // after rounding.
        for (int i = 0; i < buttons.length; i++) {
            // The index is copied to a final local so each click lambda captures its own button's
            // position.
            final int index = i;
            final ButtonSpec spec = buttons[index];

            StrokeTextButton button = new StrokeTextButton(contentView.getContext());
            button.setText(spec.label);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.5f);
            button.setOnClickListener(
            (View view) -> {
                buttonHandler.onButtonClick(index, this);
            });

            buttonContainer.addView(button, Math.round(131.5f * metrics.density), Math.round(40f * metrics.density));

            // Spacers go only between buttons: three buttons get two 10 dp gaps, a single button
            // gets none.
            if (i < buttons.length - 1) {
                Space space = new Space(context);
                buttonContainer.addView(space, new LinearLayout.LayoutParams(Math.round(10 * metrics.density), 0));
            }
        }


        mBuilder.setView(contentView);

        AlertDialog dialog = mBuilder.create();
        final Window window = dialog.getWindow();
        if (window == null) {
            throw new NullPointerException("failed create AlertDialog because activity is not visual.");
        }
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Called after the dialog is built and before it is returned; showCallback is not
        // null-checked, so it must be set.
        this.showCallback.onAction();
        return dialog;
    }

    @Override
    public void onDismiss (DialogInterface dialogInterface) {
        // dismissCallback runs on every dismissal, after the superclass step guarded by ea, and
        // like showCallback is not null-checked.
        if (!ea) {
            d(true);
        }
        dismissCallback.onDismissed();
    }

    /**
     * DismissCallback.
     */
    public interface DismissCallback {
        public void onDismissed();
    }
}
