package app;

import jp.co.quasara.paletteparade.R;

/**
 * Attribute sets read by the app's views.
 */
public final class Styleables {
    /** strokeTextColor (index 0), strokeTextWidth (index 1) of StrokeTextButton. */
    public static final int[] AlertDialogButton = R.styleable.AlertDialogButton;

    private Styleables() {
    }
}
