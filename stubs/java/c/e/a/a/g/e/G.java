// Stand-in for the performance-tracing timer.
package c.e.a.a.g.e;

import java.util.concurrent.TimeUnit;

public final class G {
    /** The time in microseconds. */
    public long a;

    /** Sets a to the current time in microseconds. */
    public void a() {
        a = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
    }
}
