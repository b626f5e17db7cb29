// Stand-in for the AndroidX notification compat builder, on android.app.Notification.Builder.
package b.g.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class h {
    /** Holds the small icon. */
    public final Notification N = new Notification();

    /** Priority. */
    public int l;

    /** Opened when the notification is tapped. */
    public PendingIntent f;

    private final Notification.Builder builder;

    public h(Context context, String channelId) {
        this.builder = new Notification.Builder(context, channelId);
    }

    /** Title. */
    public h c(CharSequence title) {
        this.builder.setContentTitle(title);
        return this;
    }

    /** Text. */
    public h b(CharSequence text) {
        this.builder.setContentText(text);
        return this;
    }

    /** Cancels the notification when tapped. */
    public h a(boolean autoCancel) {
        this.builder.setAutoCancel(autoCancel);
        return this;
    }

    public Notification a() {
        return this.builder.setSmallIcon(this.N.icon).setPriority(this.l).setContentIntent(this.f).build();
    }
}
