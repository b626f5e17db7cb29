/*
 * Lets page script report analytics events. Each AddEvent call builds an AdjustEvent from the
 * given id and tracks it at once through the Adjust SDK.
 */
package app.bridge.misc;

import android.webkit.JavascriptInterface;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

@SuppressWarnings("unused")
public final class AdjustEventBridge {

    @JavascriptInterface
    public void AddEvent(String eventId) {
        AdjustEvent event = new AdjustEvent(eventId);
        Adjust.trackEvent(event);
    }
}
