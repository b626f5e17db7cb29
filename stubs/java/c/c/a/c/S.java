// Stand-in for the crash reporter's background worker: runs tasks in order on one thread.
package c.c.a.c;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class S {
    /** Runs the tasks handed to it on a single worker thread. */
    public final Worker k_2 = new Worker();

    public static final class Worker {
        private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "CrashReport worker");
            thread.setDaemon(true);
            return thread;
        });

        public Future<?> a(Runnable task) {
            return executor.submit(task);
        }
    }
}
