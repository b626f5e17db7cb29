package common.log;

import c.e.a.a.e.f.c_2;

/**
 * The app's logger under the name WebViewController uses; it hands on to c_2.
 */
public final class Logger {

    private Logger() {
    }

    public static void error(Throwable throwable) {
        c_2.a(throwable);
    }

    public static void debug(String message) {
        c_2.d(message);
    }
}
