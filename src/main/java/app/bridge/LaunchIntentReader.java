/*
 * Reads the notification id from the host activity's launch intent once, at construction.
 * notificationId stays -1 when there is no intent or the extra is absent.
 */
package app.bridge;

import android.content.Intent;

import jp.co.quasara.canvasjpdev.MainActivity;

public final class LaunchIntentReader {

    public int notificationId;

    /**
     * @param host activity of current application activity.
     */
    public LaunchIntentReader(final MainActivity host) {
        this.notificationId = -1;
        final Intent intent = host.getIntent();
        if (intent == null) {
            return;
        }
        this.notificationId = intent.getIntExtra("openNotificationIdentifier", -1);
    }
}
