// Stand-in for the Room persistence library's invalidation tracker: it names the database's tables; nothing observes them.
package b.p;

import java.util.Map;
import java.util.Set;

public class d_2 {
    public final m database;

    public final String[] tableNames;

    public d_2(m database, Map<String, String> shadowTables, Map<String, Set<String>> viewTables, String... tableNames) {
        this.database = database;
        this.tableNames = tableNames;
    }
}
