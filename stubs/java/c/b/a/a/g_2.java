// Stand-in for the Play Billing library: the purchase history query.
package c.b.a.a;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class g_2 implements Callable<Void> {
    private final x client;
    private final C listener;

    public g_2(x client, String type, C listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Void call() {
        listener.a(0, new ArrayList<>(client.owned));
        return null;
    }
}
