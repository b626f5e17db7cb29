// Stand-in for the SQLite support library's compiled statement interface.
package b.q.a;

public interface d_2 {
    /** Binds a long at the 1-based index. */
    void a(int index, long value);
}
