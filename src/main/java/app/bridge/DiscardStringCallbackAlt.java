package app.bridge;

import android.webkit.ValueCallback;

/**
 * Raw-typed no-op callback. The result is cast to String, then dropped.
 */
public final class DiscardStringCallbackAlt implements ValueCallback {

    public final static DiscardStringCallbackAlt INSTANCE = new DiscardStringCallbackAlt();

    private DiscardStringCallbackAlt() {
    }

    @Override
    public final void onReceiveValue(Object value) {
        String str = (String) value;
    }
}
