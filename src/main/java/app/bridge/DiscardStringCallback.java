/*
 * Shared no-op ValueCallback for evaluateJavascript results; the private constructor leaves
 * INSTANCE as the only instance.
 */
package app.bridge;

import android.webkit.ValueCallback;

public final class DiscardStringCallback implements ValueCallback<String> {

    public static final DiscardStringCallback INSTANCE = new DiscardStringCallback();

    private DiscardStringCallback() {
    }

    @Override
    public final void onReceiveValue(String str) {
    }
}
