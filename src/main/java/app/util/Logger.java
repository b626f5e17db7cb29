package app.util;

import c.e.a.a.e.f.c_2;

/**
 * The app's logger under the name BillingManager and VersionFetcher use; it hands on to c_2.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String message) {
        c_2.d(message);
    }

    public static void logError(String message) {
        c_2.b(message);
    }

    public static void logException(Throwable throwable) {
        c_2.a(throwable);
    }
}
