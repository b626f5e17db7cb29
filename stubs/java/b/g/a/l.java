// Stand-in for the AndroidX notification manager compat, on android.app.NotificationManager.
package b.g.a;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

public class l {
    public final Context f;

    public final NotificationManager g;

    public l(Context context) {
        this.f = context;
        this.g = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Hands a notification to side-channel listener services; this app declares none, so it is logged and dropped. */
    public void a(a_2 task) {
        Log.w("NotifManCompat", "No side-channel service for notification " + task.b + " of " + task.a);
    }

    /** A notification for the side channel: package, id, tag and the notification. */
    public static class a_2 {
        public final String a;
        public final int b;
        public final String c;
        public final Notification d;

        public a_2(String packageName, int id, String tag, Notification notification) {
            this.a = packageName;
            this.b = id;
            this.c = tag;
            this.d = notification;
        }
    }
}
