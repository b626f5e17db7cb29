// Stand-in for the Room persistence library's open helper callback: its delegate creates, checks and opens the tables.
package b.p;

import android.database.Cursor;

public class n {

    /** What a database class generates: its schema version and the SQL that creates, drops and checks its tables. */
    public abstract static class a_2 {
        public final int a;

        public a_2(int version) {
            this.a = version;
        }

        /** Creates all tables. */
        public abstract void a(b.q.a.b_2 db);

        /** Drops all tables. */
        public abstract void b(b.q.a.b_2 db);

        /** Runs when the database is opened. */
        public abstract void c(b.q.a.b_2 db);

        /** Runs before migrating. */
        public abstract void d(b.q.a.b_2 db);

        /** Throws if the tables on disk are not the expected ones. */
        public abstract void e(b.q.a.b_2 db);
    }

    private final a_2 delegate;

    private final String identityHash;

    private final String legacyHash;

    public n(b.p.a_2 configuration, a_2 delegate, String identityHash, String legacyHash) {
        this.delegate = delegate;
        this.identityHash = identityHash;
        this.legacyHash = legacyHash;
    }

    public int version() {
        return this.delegate.a;
    }

    public void onCreate(b.q.a.b_2 db) {
        this.delegate.a(db);
    }

    /** No migrations are given, so a file of another version cannot be opened. */
    public void onUpgrade(b.q.a.b_2 db, int oldVersion, int newVersion) {
        throw new IllegalStateException("A migration from " + oldVersion + " to " + newVersion + " was required but not found.");
    }

    /** Checks the tables and the schema's identity hash, then hands on to the delegate. */
    public void onOpen(b.q.a.b_2 db) {
        this.delegate.e(db);
        final String found;
        try (Cursor cursor = ((b.q.a.a.b_2) db).b.rawQuery("SELECT identity_hash FROM room_master_table WHERE id = ?", new String[]{"42"})) {
            found = cursor.moveToFirst() ? cursor.getString(0) : null;
        }
        if (!this.identityHash.equals(found) && !this.legacyHash.equals(found)) {
            throw new IllegalStateException("Cannot verify the data integrity: the schema's identity hash is " + found + ", expected " + this.identityHash + ".");
        }
        this.delegate.c(db);
    }
}
