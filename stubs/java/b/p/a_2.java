// Stand-in for the Room persistence library's database configuration.
package b.p;

import android.content.Context;

import b.q.a.a.e_2;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

public class a_2 {
    /** The factory of open helpers. */
    public final e_2 a;

    public final Context b;

    /** The database file name. */
    public final String c;

    public final boolean allowMainThreadQueries;

    public final m.b_2 journalMode;

    /**
     * Keeps five of these arguments and drops the rest, which Room's configuration stores as
     * fields.
     */
    public a_2(Context context, String name, e_2 openHelperFactory, m.c_2 migrationContainer, List<?> callbacks,
               boolean allowMainThreadQueries, m.b_2 journalMode, Executor queryExecutor,
               Executor transactionExecutor, boolean multiInstanceInvalidation, boolean requireMigration,
               boolean allowDestructiveMigrationOnDowngrade, Set<Integer> migrationNotRequiredFrom) {
        this.a = openHelperFactory;
        this.b = context;
        this.c = name;
        this.allowMainThreadQueries = allowMainThreadQueries;
        this.journalMode = journalMode;
    }
}
