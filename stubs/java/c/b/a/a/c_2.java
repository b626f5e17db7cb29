// Stand-in for the Play Billing library: the client.
package c.b.a.a;

public abstract class c_2 {
    /** Connects to the billing service; the listener hears the setup code. */
    public abstract void a(y listener);

    /** Ends the connection. */
    public abstract void a();
}
