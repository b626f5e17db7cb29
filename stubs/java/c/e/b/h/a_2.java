// Stand-in for the performance-tracing instance.
package c.e.b.h;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    /** The performance instance. */
    public static a_2 b() {
        return INSTANCE;
    }
}
