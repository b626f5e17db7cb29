// Stand-in for the Play Billing library: a buy request with extra params; the service answers it as a plain buy request.
package c.b.a.a;

import android.os.Bundle;

public class n extends p {
    public n(x client, int apiVersion, String sku, String type, Bundle extraParams) {
        super(client, sku, type);
    }
}
