// Stand-in for the Play Billing library: the listener of the client's connection state.
package c.b.a.a;

public interface y {
    /** The connection is set up, with its response code. */
    void a(int responseCode);

    /** The connection was lost. */
    void a();
}
