/*
 * No-op ValueCallback singleton for evaluateJavascript results; the private constructor leaves
 * INSTANCE as the only instance created.
 */
package app.bridge.misc;

import android.webkit.ValueCallback;

public final class DiscardStringCallbackC implements ValueCallback<String> {

    public static final DiscardStringCallbackC INSTANCE = new DiscardStringCallbackC();

    private DiscardStringCallbackC() {}

    @Override
    public final void onReceiveValue(String str) {
    }
}
