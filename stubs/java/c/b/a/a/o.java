// Stand-in for the Play Billing library: a buy request that replaces a sku.
package c.b.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class o implements Callable<Bundle> {
    private final x client;
    private final z params;
    private final String sku;

    public o(x client, z params, String sku) {
        this.client = client;
        this.params = params;
        this.sku = sku;
    }

    @Override
    public Bundle call() throws Exception {
        return client.buyIntent(sku, params.c != null ? params.c.b.optString("type") : params.b);
    }
}
