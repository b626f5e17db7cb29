// Stand-in for the SQLite support library's open helper, on android.database.sqlite.
package b.q.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import b.p.n;

/** Opens the database file named in its configuration and hands creation, upgrades and opening to the callback. */
public class c_2 {

    /** What to open: the context, the file name and the callback. */
    public static final class b_2 {
        public final Context a;
        public final String b;
        public final n c;

        public b_2(Context context, String name, n callback) {
            this.a = context;
            this.b = name;
            this.c = callback;
        }
    }

    private final SQLiteOpenHelper helper;

    public c_2(b_2 configuration) {
        final n callback = configuration.c;
        this.helper = new SQLiteOpenHelper(configuration.a, configuration.b, null, callback.version()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                callback.onCreate(new b.q.a.a.b_2(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(new b.q.a.a.b_2(db), oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(new b.q.a.a.b_2(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                callback.onOpen(new b.q.a.a.b_2(db));
            }
        };
    }

    public void setWriteAheadLoggingEnabled(boolean enabled) {
        this.helper.setWriteAheadLoggingEnabled(enabled);
    }

    /** Opens the database (creating or checking it on the first call) for reading and writing. */
    public b.q.a.a.b_2 getWritableDatabase() {
        return new b.q.a.a.b_2(this.helper.getWritableDatabase());
    }

    public void close() {
        this.helper.close();
    }
}
