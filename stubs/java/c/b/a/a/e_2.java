// Stand-in for the Play Billing library: a consume request that timed out.
package c.b.a.a;

public class e_2 implements Runnable {
    private final A listener;
    private final String purchaseToken;

    public e_2(x client, A listener, String purchaseToken) {
        this.listener = listener;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public void run() {
        listener.a(-3, purchaseToken);
    }
}
