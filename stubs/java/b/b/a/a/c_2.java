// Stand-in for the AndroidX architecture components' task executor.
package b.b.a.a;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class c_2 {
    /** Runs tasks on background (daemon) threads. */
    public static final Executor b = Executors.newCachedThreadPool(task -> {
        final Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    });

    private c_2() {
    }
}
