// Stand-in for the crash reporter's entry point: records logs and keys through android.util.Log.
package c.c.a;

import android.util.Log;

import c.c.a.c.Y;

public final class a_2 {
    public static final String TAG = "CrashReport";

    private static a_2 instance;

    /** The reporter's core. */
    public final Y g = new Y();

    private a_2() {
    }

    /** Logs the message at the given priority under the tag, and records it in the report log. */
    public static void a(int priority, String tag, String message) {
        Log.println(priority, tag, message);
        Log.println(priority, TAG, "log " + tag + ": " + message);
    }

    /** Records a custom key. */
    public static void a(String key, String value) {
        v();
        w().g.a(key, value);
    }

    /** Makes sure the single instance exists. */
    public static synchronized void v() {
        if (instance == null) {
            instance = new a_2();
        }
    }

    /** The single instance, or null before v(). */
    public static synchronized a_2 w() {
        return instance;
    }
}
