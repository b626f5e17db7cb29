// Stand-in for the performance-tracing transport: writes finished records to android.util.Log.
package c.e.b.h.a;

import android.util.Log;

public final class c_2 {
    public static final String TAG = "PerfTrace";

    private static final c_2 INSTANCE = new c_2();

    private c_2() {
    }

    /** The transport instance. */
    public static c_2 b() {
        return INSTANCE;
    }

    /** Sends a finished record. */
    public void a(String record) {
        Log.i(TAG, record);
    }
}
