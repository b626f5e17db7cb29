// Stand-in for the Play Billing library: a buy request with extra params.
package c.b.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class n implements Callable<Bundle> {
    private final x client;
    private final String sku;
    private final String type;

    public n(x client, int apiVersion, String sku, String type, Bundle extraParams) {
        this.client = client;
        this.sku = sku;
        this.type = type;
    }

    @Override
    public Bundle call() throws Exception {
        return client.buyIntent(sku, type);
    }
}
