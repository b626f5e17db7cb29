// Stand-in for the Room persistence library's cursor helper.
package b.a.a;

import android.database.Cursor;

public final class z {
    private z() {
    }

    /** The index of the named column; throws IllegalArgumentException when the cursor has none. */
    public static int a(Cursor cursor, String column) {
        return cursor.getColumnIndexOrThrow(column);
    }
}
