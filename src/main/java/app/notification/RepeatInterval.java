/*
 * Repeat choices for a notification. id is the number NotificationConfig matches against a
 * bundle's "repeats" key, and each choice carries an interval in milliseconds, for example Weekly
 * at 20 minutes, 1,200,000 ms.
 */
package app.notification;

import java.util.concurrent.TimeUnit;

public enum RepeatInterval {
    None(0, TimeUnit.MINUTES.toMillis(5)),
    Daily(1, TimeUnit.MINUTES.toMillis(5)),
    Weekly(2, TimeUnit.MINUTES.toMillis(20)),
    Monthly(3, TimeUnit.MINUTES.toMillis(20)),
    Yearly(4, TimeUnit.HOURS.toMillis(1)),
    ;

    public final int id;
    @SuppressWarnings("unused")
    public final long intervalMillis;

    RepeatInterval(int id, long intervalMillis) {
        this.id = id;
        this.intervalMillis = intervalMillis;
    }
}
