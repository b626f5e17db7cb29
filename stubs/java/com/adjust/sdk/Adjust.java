// Stand-in for the attribution SDK: logs each tracked event through android.util.Log.
package com.adjust.sdk;

import android.util.Log;

public final class Adjust {
    public static final String TAG = "Attribution";

    private Adjust() {
    }

    public static void trackEvent(AdjustEvent event) {
        String record = "trackEvent " + event.token;
        if (event.revenue != null) {
            record += " revenue " + event.revenue + " " + event.currency;
        }
        Log.i(TAG, record);
    }
}
