// Stand-in for the Room persistence library's insertion adapter.
package b.p;

import b.q.a.a.g_2;

public abstract class b_2<T> extends p {
    public b_2(m database) {
        super(database);
    }

    /** Binds the entity's values to the statement. */
    public abstract void a(b.q.a.d_2 statement, T entity);

    /** Inserts the entity. */
    public final void b(T entity) {
        final b.q.a.d_2 statement = a();
        try {
            a(statement, entity);
            ((g_2) statement).b.executeInsert();
        } finally {
            if (statement == this.c) {
                this.a.set(false);
            }
        }
    }
}
