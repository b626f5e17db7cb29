// Stand-in for the Play Billing library: a consume request.
package c.b.a.a;

import java.util.concurrent.Callable;

public class d_2 implements Callable<Void> {
    private final x client;
    private final String purchaseToken;
    private final A listener;

    public d_2(x client, String purchaseToken, A listener) {
        this.client = client;
        this.purchaseToken = purchaseToken;
        this.listener = listener;
    }

    /** Consumes an owned purchase (0); a token the user does not own answers 8. */
    @Override
    public Void call() {
        boolean consumed = client.owned.removeIf(purchase -> purchaseToken.equals(purchase.d()));
        listener.a(consumed ? 0 : 8, purchaseToken);
        return null;
    }
}
