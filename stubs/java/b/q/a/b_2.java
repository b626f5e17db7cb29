// Stand-in for the SQLite support library's database interface.
package b.q.a;

/** A database handed to the open callbacks; b.q.a.a.b_2 is the one on android.database.sqlite. */
public interface b_2 {
}
