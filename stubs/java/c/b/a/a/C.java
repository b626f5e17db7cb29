// Stand-in for the Play Billing library: the listener of a purchase history query.
package c.b.a.a;

import java.util.List;

public interface C {
    void a(int responseCode, List<B> purchases);
}
