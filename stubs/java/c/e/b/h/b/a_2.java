// Stand-in for the performance-tracing network request metric: logs the request once it is finished.
package c.e.b.h.b;

import c.e.a.a.g.e.G;
import c.e.a.a.g.e.Ya;
import c.e.a.a.g.e.fa;
import c.e.b.h.a.c_2;

import java.net.URL;

public final class a_2 {
    /** The metric being built. */
    public final Builder a = new Builder();
    /** The timer. */
    public final G b;

    private final String url;
    private final String method;
    private final c_2 transport;
    private int statusCode;
    private boolean finished;

    public a_2(URL url, String method, c_2 transport, G timer) {
        this(url.toString(), method, transport, timer);
    }

    public a_2(String url, String method, c_2 transport, G timer) {
        this.url = url;
        this.method = method;
        this.transport = transport;
        this.b = timer;
    }

    /** Records the response status code. */
    public void a(int statusCode) {
        this.statusCode = statusCode;
    }

    /** Finishes the metric and sends it, once. */
    public void a() {
        if (finished) {
            return;
        }
        finished = true;
        G end = new G();
        end.a();
        fa message = (fa) a.d.b;
        String record = "request " + method + " " + url + " status " + statusCode
                + " size " + message.responseSize + " type " + a.contentType
                + " duration " + (end.a - a.startMicros) + " us";
        if (message.networkErrorCode != 0) {
            record += " error " + message.networkErrorCode;
        }
        transport.a(record);
    }

    public static final class Builder {
        /** The message builder. */
        public final Ya.a_2 d = new Ya.a_2();
        private long startMicros;
        private String contentType;

        /** Sets the start time in microseconds. */
        public void b(long startMicros) {
            this.startMicros = startMicros;
        }

        /** Sets the response content type. */
        public void c(String contentType) {
            this.contentType = contentType;
        }
    }
}
