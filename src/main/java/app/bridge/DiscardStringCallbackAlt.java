package app.bridge;

import android.webkit.ValueCallback;

/**
 * Raw-typed no-op callback; the script result is discarded.
 */
public final class DiscardStringCallbackAlt implements ValueCallback {

    public final static DiscardStringCallbackAlt INSTANCE = new DiscardStringCallbackAlt();

    private DiscardStringCallbackAlt() {
    }

    @Override
    public final void onReceiveValue(Object value) {
    }
}
