// Stand-in for the Play Billing library: a details query that timed out.
package c.b.a.a;

public class t implements Runnable {
    private final F listener;

    public t(x client, F listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(-3, null);
    }
}
