// Stand-in for the Room persistence library's table description, read from SQLite's pragmas.
package b.p.b;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

/**
 * There is no equals or hashCode here, so two descriptions are equal only when they are the same
 * object, unlike Room's TableInfo, which compares name, columns, foreign keys and, when both sides
 * have them, indices.
 */
public class b_2 {
    public final String a;

    public final Map<String, a_2> b;

    public final Set<b_3> c_4;

    /** Null when the indices could not be read. */
    public final Set<d_2> d;

    public b_2(String name, Map<String, a_2> columns, Set<b_3> foreignKeys, Set<d_2> indices) {
        this.a = name;
        this.b = columns;
        this.c_4 = foreignKeys;
        this.d = indices;
    }

    /** The rows of a PRAGMA foreign_key_list cursor, ordered by key id and position. */
    public static List<c_2> a(Cursor cursor) {
        final int id = cursor.getColumnIndex("id");
        final int seq = cursor.getColumnIndex("seq");
        final int from = cursor.getColumnIndex("from");
        final int to = cursor.getColumnIndex("to");
        final List<c_2> references = new ArrayList<>();
        while (cursor.moveToNext()) {
            references.add(new c_2(cursor.getInt(id), cursor.getInt(seq), cursor.getString(from), cursor.getString(to)));
        }
        references.sort(Comparator.comparingInt((c_2 r) -> r.a).thenComparingInt(r -> r.b));
        return references;
    }

    /** The index of that name from PRAGMA index_xinfo, or null when it cannot be read. */
    public static d_2 a(b.q.a.a.b_2 database, String name, boolean unique) {
        try (Cursor cursor = database.b("PRAGMA index_xinfo(`" + name + "`)")) {
            final int seqno = cursor.getColumnIndex("seqno");
            final int cid = cursor.getColumnIndex("cid");
            final int column = cursor.getColumnIndex("name");
            if (seqno == -1 || cid == -1 || column == -1) {
                return null;
            }
            final TreeMap<Integer, String> columns = new TreeMap<>();
            while (cursor.moveToNext()) {
                // cid -1 is the row id every index entry carries.
                if (cursor.getInt(cid) >= 0) {
                    columns.put(cursor.getInt(seqno), cursor.getString(column));
                }
            }
            return new d_2(name, unique, new ArrayList<>(columns.values()));
        }
    }

    @Override
    public String toString() {
        return "TableInfo{name='" + a + "', columns=" + b + ", foreignKeys=" + c_4 + ", indices=" + d + "}";
    }

    /** A column: name, declared type, NOT NULL, and position in the primary key (0 outside it). */
    public static class a_2 {
        public final String a;
        public final String b;
        public final boolean c;
        public final int d;

        public a_2(String name, String type, boolean notNull, int primaryKeyPosition) {
            this.a = name;
            this.b = type;
            this.c = notNull;
            this.d = primaryKeyPosition;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof a_2)) {
                return false;
            }
            final a_2 other = (a_2) o;
            // The declared type is compared ignoring case, and hashCode uses it too, where Room
            // compares the type affinity derived from it, so INT and INTEGER differ here but match
            // in Room.
            return a.equals(other.a) && b.equalsIgnoreCase(other.b) && c == other.c && d == other.d;
        }

        @Override
        public int hashCode() {
            return Objects.hash(a, b.toUpperCase(Locale.US), c, d);
        }

        @Override
        public String toString() {
            return "Column{name='" + a + "', type='" + b + "', notNull=" + c + ", primaryKeyPosition=" + d + "}";
        }
    }

    /** A foreign key: the referenced table, its actions, and the columns from and to. */
    public static class b_3 {
        public final String a;
        public final String b;
        public final String c;
        public final List<String> d;
        public final List<String> e;

        public b_3(String table, String onDelete, String onUpdate, List<String> fromColumns, List<String> toColumns) {
            this.a = table;
            this.b = onDelete;
            this.c = onUpdate;
            this.d = fromColumns;
            this.e = toColumns;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof b_3)) {
                return false;
            }
            final b_3 other = (b_3) o;
            return a.equals(other.a) && b.equals(other.b) && c.equals(other.c) && d.equals(other.d) && e.equals(other.e);
        }

        @Override
        public int hashCode() {
            return Objects.hash(a, b, c, d, e);
        }

        @Override
        public String toString() {
            return "ForeignKey{table='" + a + "', onDelete='" + b + "', onUpdate='" + c + "', columns=" + d + ", referenced=" + e + "}";
        }
    }

    /** One row of PRAGMA foreign_key_list: key id, position, column from and column to. */
    public static class c_2 {
        public final int a;
        public final int b;
        public final String c;
        public final String d;

        public c_2(int id, int sequence, String from, String to) {
            this.a = id;
            this.b = sequence;
            this.c = from;
            this.d = to;
        }
    }

    /** An index: name, UNIQUE, and its columns in order. */
    public static class d_2 {
        public final String a;
        public final boolean b;
        public final List<String> c;

        public d_2(String name, boolean unique, List<String> columns) {
            this.a = name;
            this.b = unique;
            this.c = columns;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof d_2)) {
                return false;
            }
            final d_2 other = (d_2) o;
            // Names must match exactly, unlike Room, which treats any two index names that both
            // start with index_ as equal.
            return a.equals(other.a) && b == other.b && c.equals(other.c);
        }

        @Override
        public int hashCode() {
            return Objects.hash(a, b, c);
        }

        @Override
        public String toString() {
            return "Index{name='" + a + "', unique=" + b + ", columns=" + c + "}";
        }
    }
}
