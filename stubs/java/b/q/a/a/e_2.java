// Stand-in for the SQLite support library's factory of open helpers on android.database.sqlite.
package b.q.a.a;

import b.q.a.c_2;

public class e_2 {
    public c_2 a(c_2.b_2 configuration) {
        return new c_2(configuration);
    }
}
