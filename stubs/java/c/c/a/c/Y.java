// Stand-in for the crash reporter's core: records reports, keys and user data through android.util.Log.
package c.c.a.c;

import android.util.Log;

import c.c.a.a_2;

public final class Y {
    private static final int MAX_VALUE_LENGTH = 1024;

    /** True would mean the reporter is off. */
    public boolean q = false;
    /** User id, name and email. */
    public String m_2;
    public String o;
    public String n_2;
    /** The background worker. */
    public final S l = new S();

    /** The current core, or null if the reporter is not started. */
    public static Y x() {
        a_2 reporter = a_2.w();
        return reporter == null ? null : reporter.g;
    }

    /** True when the reporter is ready; else logs the message and gives false. */
    public static boolean a(String message) {
        if (x() != null) {
            return true;
        }
        Log.e(a_2.TAG, message);
        return false;
    }

    /** Trims the value and caps it at 1024 chars; null stays null. */
    public static String c(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.length() > MAX_VALUE_LENGTH ? trimmed.substring(0, MAX_VALUE_LENGTH) : trimmed;
    }

    /** Records a non-fatal report: the throwable and its first stack frame. */
    public void a(Throwable throwable) {
        StackTraceElement[] stack = throwable.getStackTrace();
        String frame = stack.length > 0 ? stack[0].toString() : "";
        Log.w(a_2.TAG, "non-fatal " + throwable + " at " + frame);
    }

    public void a(String key, int value) {
        a(key, String.valueOf(value));
    }

    public void a(String key, float value) {
        a(key, String.valueOf(value));
    }

    public void a(String key, boolean value) {
        a(key, String.valueOf(value));
    }

    /** Records a custom key. */
    public void a(String key, String value) {
        Log.i(a_2.TAG, "key " + key + " = " + c(value));
    }
}
