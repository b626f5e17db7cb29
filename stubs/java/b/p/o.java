// Stand-in for the Room persistence library's query with bound arguments.
package b.p;

import android.database.sqlite.SQLiteProgram;

import java.util.Arrays;

public class o {
    /** Bind type of an argument: long. Other arguments are bound as null. */
    public static final int LONG = 2;

    public final String sql;

    /** Bind type of each argument, indexed from 1. */
    public final int[] g;

    /** Long value of each argument, indexed from 1. */
    public final long[] c;

    private o(String sql, int argCount) {
        this.sql = sql;
        this.g = new int[argCount + 1];
        this.c = new long[argCount + 1];
    }

    public static o a(String sql, int argCount) {
        return new o(sql, argCount);
    }

    public void bindTo(SQLiteProgram program) {
        for (int i = 1; i < this.g.length; i++) {
            if (this.g[i] == LONG) {
                program.bindLong(i, this.c[i]);
            } else {
                program.bindNull(i);
            }
        }
    }

    /** Releases the query: nothing is pooled, so only its arguments are cleared. */
    public void b() {
        Arrays.fill(this.g, 0);
        Arrays.fill(this.c, 0L);
    }
}
