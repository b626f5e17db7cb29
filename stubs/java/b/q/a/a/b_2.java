// Stand-in for the SQLite support library's database on android.database.sqlite.
package b.q.a.a;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class b_2 implements b.q.a.b_2 {
    public final SQLiteDatabase b;

    public b_2(SQLiteDatabase database) {
        this.b = database;
    }

    /** Runs a query without arguments. */
    public Cursor b(String sql) {
        return this.b.rawQuery(sql, null);
    }
}
