/*
 * Detects the soft keyboard by comparing the root view height with the window's visible frame on
 * every global layout pass. Only changes are reported to the listener, and the last known state is
 * kept in the visible field between passes.
 */
package app.bridge;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import jp.co.quasara.canvasjpdev.MainActivity;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View view;

    public final MainActivity.VisibilityListener listener;

    public final Rect visibleRect;

    public boolean visible;

    public KeyboardVisibilityListener(final MainActivity host, final View view, final MainActivity.VisibilityListener listener) {
        this.view = view;
        this.listener = listener;
        this.visibleRect = new Rect();
    }

    @Override
    public void onGlobalLayout() {
        final DisplayMetrics displayMetrics = this.view.getResources().getDisplayMetrics();
        // This is 148dp converted to pixels for the current density, for example 296px at density
        // 2.0. Smaller height losses, such as those from system bars, do not count as a keyboard.
        final int thresholdByDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 148, displayMetrics);

        // 該当 View がスクリーンに表示されている領域
        this.view.getWindowVisibleDisplayFrame(this.visibleRect);

        // キーボードの高さ
        final int deltaHeight = this.view.getRootView().getHeight() - this.visibleRect.height();

        final boolean visible = deltaHeight >= thresholdByDp;
        // visible starts false, so the listener first hears true when the keyboard opens. Later
        // layouts in the same state are ignored.
        if (visible == this.visible) {
            return;
        }

        this.visible = visible;

        this.listener.onVisibilityChanged(this.visible);
    }
}
