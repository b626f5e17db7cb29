// Stand-in for the performance-tracing network request message.
package c.e.a.a.g.e;

public final class fa extends Ya {
    public int networkErrorCode;
    public long responseSize;

    /** Sets the network error code. */
    public static void a(fa message, int errorCode) {
        message.networkErrorCode = errorCode;
    }

    /** Sets the response size. */
    public static void b(fa message, long size) {
        message.responseSize = size;
    }
}
