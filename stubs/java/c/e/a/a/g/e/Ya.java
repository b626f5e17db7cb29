// Stand-in for the performance-tracing message base and its builder.
package c.e.a.a.g.e;

public abstract class Ya {
    public static final class a_2 {
        /** The message being built. */
        public Ya b = new fa();

        /** Prepares the message for a change; the message here is never shared, so it stays as it is. */
        public void g() {
        }
    }
}
