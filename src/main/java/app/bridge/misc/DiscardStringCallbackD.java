/*
 * Singleton ValueCallback that discards any script result; the private constructor means INSTANCE
 * is the only instance ever created.
 */
package app.bridge.misc;

import android.webkit.ValueCallback;

public final class DiscardStringCallbackD implements ValueCallback<String> {

    public static final DiscardStringCallbackD INSTANCE = new DiscardStringCallbackD();

    private DiscardStringCallbackD() {}

    @Override
    public final void onReceiveValue(String str) {
    }
}
