// Stand-in for the Play Billing library: the details query of the listed products.
package c.b.a.a;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class s implements Callable<Void> {
    private final x client;
    private final String type;
    private final List<String> skus;
    private final F listener;

    public s(x client, String type, List<String> skus, F listener) {
        this.client = client;
        this.type = type;
        this.skus = skus;
        this.listener = listener;
    }

    /** Answers the details of the asked products the service knows, or 6 when it can't read them. */
    @Override
    public Void call() {
        List<E> details = new ArrayList<>();
        try {
            Map<String, JSONObject> products = client.products();
            for (String sku : skus) {
                JSONObject product = products.get(sku);
                if (product != null && type.equals(product.optString("type"))) {
                    details.add(new E(product.toString()));
                }
            }
        } catch (Exception e) {
            listener.a(6, null);
            return null;
        }
        listener.a(0, details);
        return null;
    }
}
