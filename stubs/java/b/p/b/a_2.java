// Stand-in for the Room persistence library's query helper.
package b.p.b;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import b.p.m;
import b.p.o;

public final class a_2 {
    private a_2() {
    }

    /** Runs the query with its arguments bound. The cursor is read directly, never copied. */
    public static Cursor a(m database, o query, boolean maybeCopy) {
        database.b();
        return database.database().b.rawQueryWithFactory((db, driver, editTable, sqliteQuery) -> {
            query.bindTo(sqliteQuery);
            return new SQLiteCursor(driver, editTable, sqliteQuery);
        }, query.sql, null, null);
    }
}
