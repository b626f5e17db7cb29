// Stand-in for the Play Billing library: a history query that timed out.
package c.b.a.a;

public class h implements Runnable {
    private final C listener;

    public h(x client, C listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(-3, null);
    }
}
