// Stand-in for the Play Billing library: the listener of a consume request.
package c.b.a.a;

public interface A {
    void a(int responseCode, String purchaseToken);
}
