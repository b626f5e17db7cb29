// Stand-in for the Play Billing library: the query of the purchases the user owns.
package c.b.a.a;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class q implements Callable<B.a_2> {
    private final x client;

    public q(x client, String type) {
        this.client = client;
    }

    @Override
    public B.a_2 call() {
        return new B.a_2(0, new ArrayList<>(client.owned));
    }
}
