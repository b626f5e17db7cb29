package app.util;

/**
 * The app's logger under the name BillingManager and VersionFetcher use; it hands on to AppUtils.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String message) {
        AppUtils.logDebug(message);
    }

    public static void logError(String message) {
        AppUtils.logError(message);
    }

    public static void logException(Throwable throwable) {
        AppUtils.logException(throwable);
    }
}
