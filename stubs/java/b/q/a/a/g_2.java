// Stand-in for the SQLite support library's compiled statement on android.database.sqlite.
package b.q.a.a;

import android.database.sqlite.SQLiteStatement;

public class g_2 implements b.q.a.d_2 {
    public final SQLiteStatement b;

    public g_2(SQLiteStatement statement) {
        this.b = statement;
    }

    @Override
    public void a(int index, long value) {
        this.b.bindLong(index, value);
    }
}
