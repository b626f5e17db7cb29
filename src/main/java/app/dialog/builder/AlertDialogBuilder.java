/*
 * Collects a message, a click handler and an ordered button list; show() checks the first two,
 * builds an AlertDialogFragment from them with the two callbacks, passes it with the host's d()
 * result and the tag to the fragment's a method, and returns it.
 */
package app.dialog.builder;

import b.j.a.i;
import b.j.a.m;

import app.dialog.fragment.AlertDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * AlertDialogBuilder.
 */
public final class AlertDialogBuilder {

  public String message;

  public AlertDialogFragment.ButtonClickListener buttonHandler;

  /**
   * List order becomes the button order, and so the index the click handler receives, starting at
   * 0.
   */
  public List<AlertDialogFragment.ButtonSpec> buttons = new ArrayList<>();


    /**
   * ダイアログを表示する.
   */
  public AlertDialogFragment show(
      i dialogHost,
      String tag,
      AlertDialogFragment.ActionCallback showCallback,
      AlertDialogFragment.DismissCallback dismissCallback) {
    m fm = dialogHost.d();

    // Both checks run before the fragment is built, so a missing message or handler fails with a
    // NullPointerException; the show and dismiss callbacks are not checked.
    if (this.message == null) {
      throw new NullPointerException("message is null in AlertDialogBuilder.");
    }
    if (this.buttonHandler == null) {
      throw new NullPointerException("onButtonHandler is null in AlertDialogBuilder.");
    }

    AlertDialogFragment dialog =
        new AlertDialogFragment(
            this.message,
            buttons.toArray(new AlertDialogFragment.ButtonSpec[0]),
            buttonHandler,
            showCallback,
            dismissCallback);
    dialog.a(fm, tag);
    return dialog;
  }
}
