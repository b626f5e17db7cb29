/*
 * Serves bodies from a path map over HTTP on a free localhost port and counts every request. Tests
 * can edit the map while it runs.
 */
package jp.co.quasara.canvasjpdev;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** A resource server on 127.0.0.1: answers each path's body with 200, other paths with 404, and counts the requests. */
public final class TestServer {

    /**
     * Concurrent, because the server thread reads it while tests change it.
     */
    public final Map<String, String> files = new ConcurrentHashMap<>();

    /**
     * Counts every request, including those answered 404.
     */
    public final AtomicInteger requests = new AtomicInteger();

    private final HttpServer server;

    public TestServer(String... pathsAndBodies) throws IOException {
        // Arguments alternate path and body; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pathsAndBodies.length; i += 2) {
            files.put(pathsAndBodies[i], pathsAndBodies[i + 1]);
        }
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            final String body = files.get(exchange.getRequestURI().getPath());
            final byte[] data = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
            // The exact length is sent, so the response has a fixed Content-Length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
        server.start();
    }

    /** The base URL, ending with a slash, as the resource server setting takes it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }
}
