// Stand-in for the AndroidX lifecycle: the current state of a lifecycle.
package b.m;

public class g_2 {
    /** The current state. */
    public volatile b_2 b_4 = b_2.INITIALIZED;

    public enum b_2 {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED
    }
}
