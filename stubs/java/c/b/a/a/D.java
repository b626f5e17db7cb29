// Stand-in for the Play Billing library: the listener of purchase updates.
package c.b.a.a;

import java.util.List;

public interface D {
    void a(int responseCode, List<B> purchases);
}
