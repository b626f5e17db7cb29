package common.log;

import app.util.AppUtils;

/**
 * The app's logger under the name WebViewController uses; it hands on to AppUtils.
 */
public final class Logger {

    private Logger() {
    }

    public static void error(Throwable throwable) {
        AppUtils.logException(throwable);
    }

    public static void debug(String message) {
        AppUtils.logDebug(message);
    }
}
