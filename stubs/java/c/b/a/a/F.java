// Stand-in for the Play Billing library: the listener of a product details query.
package c.b.a.a;

import java.util.List;

public interface F {
    void a(int responseCode, List<E> skuDetails);
}
