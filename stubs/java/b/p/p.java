// Stand-in for the Room persistence library's shared statement: one compiled statement, reused while no one holds it.
package b.p;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class p {
    /** Set while the shared statement is held. */
    public final AtomicBoolean a = new AtomicBoolean(false);

    public final m b;

    /** The shared statement, compiled on first use. */
    public volatile b.q.a.d_2 c;

    public p(m database) {
        this.b = database;
    }

    /** The statement's SQL. */
    public abstract String c();

    /** Acquires the shared statement, or a new one while it is held; the holder clears a when done with c. */
    public b.q.a.d_2 a() {
        this.b.b();
        if (!this.a.compareAndSet(false, true)) {
            return this.b.compileStatement(c());
        }
        if (this.c == null) {
            this.c = this.b.compileStatement(c());
        }
        return this.c;
    }
}
