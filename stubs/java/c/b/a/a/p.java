// Stand-in for the Play Billing library: a buy request.
package c.b.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

/**
 * Answers from a local product file, not the Play Store.
 */
public class p implements Callable<Bundle> {
    private final x client;
    private final String sku;
    private final String type;

    public p(x client, String sku, String type) {
        this.client = client;
        this.sku = sku;
        this.type = type;
    }

    @Override
    public Bundle call() throws Exception {
        return client.buyIntent(sku, type);
    }
}
