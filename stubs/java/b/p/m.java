// Stand-in for the Room persistence library's database base class, on android.database.sqlite.
package b.p;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import b.q.a.a.g_2;

public abstract class m {

    /** Journal modes; AUTOMATIC is write-ahead logging unless the device is low on memory. */
    public enum b_2 {
        AUTOMATIC, TRUNCATE, WRITE_AHEAD_LOGGING;

        public b_2 a(Context context) {
            if (this != AUTOMATIC) {
                return this;
            }
            final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            return manager != null && manager.isLowRamDevice() ? TRUNCATE : WRITE_AHEAD_LOGGING;
        }
    }

    /** Migrations between schema versions; this app's databases have none. */
    public static class c_2 {
    }

    private b.q.a.c_2 helper;

    private b.q.a.a.b_2 database;

    private d_2 invalidationTracker;

    private boolean allowMainThreadQueries;

    /** Creates the open helper for the configuration. */
    public abstract b.q.a.c_2 a(a_2 configuration);

    /** Creates the tracker of the database's tables. */
    public abstract d_2 e();

    /** Opens the database described by the configuration, creating and checking its tables. */
    public void b(a_2 configuration) {
        this.helper = a(configuration);
        this.helper.setWriteAheadLoggingEnabled(configuration.journalMode == b_2.WRITE_AHEAD_LOGGING);
        this.allowMainThreadQueries = configuration.allowMainThreadQueries;
        this.invalidationTracker = e();
        this.database = this.helper.getWritableDatabase();
    }

    public b.q.a.a.b_2 database() {
        return this.database;
    }

    /** Throws when called on the main thread, unless the configuration allows queries there. */
    public void b() {
        if (!this.allowMainThreadQueries && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    public b.q.a.d_2 compileStatement(String sql) {
        b();
        return new g_2(this.database.b.compileStatement(sql));
    }

    /** Begins a transaction. */
    public void c() {
        b();
        this.database.b.beginTransaction();
    }

    /** Marks the current transaction successful. */
    public void l() {
        this.database.b.setTransactionSuccessful();
    }

    /** Ends the current transaction, committing it only if it was marked successful. */
    public void f() {
        this.database.b.endTransaction();
    }

    /** Closes the database. */
    public void d() {
        this.helper.close();
    }
}
