// Stand-in for the AndroidX process lifecycle: the app is RESUMED while one of its activities is.
package b.m;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class t implements Application.ActivityLifecycleCallbacks {
    public static final t a = new t();

    public final g_2 g = new g_2();

    private Application application;

    private int started;

    private int resumed;

    /** Follows the application's activities from now on; called when the process starts. */
    synchronized void attach(Application application) {
        if (this.application == application) {
            return;
        }
        this.application = application;
        this.started = 0;
        this.resumed = 0;
        this.g.b_4 = g_2.b_2.CREATED;
        application.registerActivityLifecycleCallbacks(this);
    }

    private synchronized void change(int startedBy, int resumedBy) {
        this.started += startedBy;
        this.resumed += resumedBy;
        // The state drops as soon as the counts reach zero, unlike AndroidX, which waits about 700
        // ms after the last activity pauses or stops before moving down.
        this.g.b_4 = this.resumed > 0 ? g_2.b_2.RESUMED : this.started > 0 ? g_2.b_2.STARTED : g_2.b_2.CREATED;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        change(1, 0);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        change(0, 1);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        change(0, -1);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        change(-1, 0);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
