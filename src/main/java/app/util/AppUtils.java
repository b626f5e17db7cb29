package app.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;

import app.notification.NotificationConfig;

import scheduling.jobs.NotificationScheduler;

/**
 * The app's own helpers: logging, notification scheduling and the resource version of a request.
 */
public final class AppUtils {

    public static final String TAG = "CanvasApp";

    private AppUtils() {
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logWarning(String message) {
        Log.w(TAG, message);
    }

    /**
     * Logs the throwable and hands it to the crash reporter as a non-fatal report.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
        c.c.a.a_2.v();
        c.c.a.a_2.w().g.a(throwable);
    }

    public static void scheduleNotification(Context context, NotificationConfig config) {
        NotificationScheduler.schedule(context, config);
    }

    /**
     * The resource version of a request: the positive number in its query parameter "v", else 0.
     */
    public static long resourceVersion(WebResourceRequest request) {
        final Uri url = request.getUrl();
        final String version = url.isHierarchical() ? url.getQueryParameter("v") : null;
        try {
            return version != null ? Math.max(0L, Long.parseLong(version)) : 0L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
