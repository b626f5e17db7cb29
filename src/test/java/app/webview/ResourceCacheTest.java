/*
 * Tests the WebView client's resource cache against a local TestServer, calling
 * shouldInterceptRequest directly as the WebView would for a file of the page. A request with a
 * version query is fetched once over the network and is then served from a cache file, which
 * read() recognises because it comes back as a MappedFileInputStream. The tests also check that a
 * partly read body is not kept, that a cache file with a wrong or short header is fetched again,
 * and that requests with no usable version, from another host, or with an escaping path are
 * answered null, leaving them to the WebView.
 */
package app.webview;

import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.time.Duration;

import jp.co.quasara.canvasjpdev.MainActivity;
import jp.co.quasara.canvasjpdev.TestApp;
import jp.co.quasara.canvasjpdev.TestServer;
import jp.co.quasara.canvasjpdev.host.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResourceCacheTest {

    private TestServer server;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // The server answers the version check with 1.2.0 and holds one asset.
        server = new TestServer("/app_version/android", "1.2.0", "/assets/00/a.json", "{\"a\":1}");
        // Nothing listens on port 9, so the game server never answers.
        activity = TestApp.start("resource_server_url=" + server.url(), "server_url=http://127.0.0.1:9/game").get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private WebResourceResponse request(String url) {
        final WebView webView = TestApp.webView(activity);
        return shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, Launcher.get(url));
    }

    /** Reads the body whole; true when it came from the cache. */
    private boolean read(String url, String body) throws Exception {
        final InputStream data = request(url).getData();
        // Time passes while the body arrives, as the speed metric measures it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4];
        // The 4-byte buffer makes the 7-byte body arrive in two reads, 4 bytes and then 3.
        for (int n; (n = data.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        data.close();
        assertEquals(body, out.toString("UTF-8"));
        return data instanceof MappedFileInputStream;
    }

    @Test
    public void versionedRequestsAreFetchedOnceThenServedFromTheCache() throws Exception {
        final String url = server.url() + "assets/00/a.json";
        final int before = server.requests.get();
        // The first request goes to the network and the second comes from the cache, so the
        // server's count rises by exactly one.
        assertTrue(!read(url + "?v=1", "{\"a\":1}"));
        assertTrue(read(url + "?v=1", "{\"a\":1}"));
        assertEquals(before + 1, server.requests.get());

        // A new version number causes a refetch. After the server stops, that version is still
        // served from the cache.
        server.files.put("/assets/00/a.json", "{\"a\":2}");
        assertTrue(!read(url + "?v=2", "{\"a\":2}"));
        server.stop();
        assertTrue(read(url + "?v=2", "{\"a\":2}"));

        // Each of these four returns null: no version, version 0, a host other than the resource
        // server, and a path that climbs out with "..".
        assertNull(request(url));
        assertNull(request(url + "?v=0"));
        assertNull(request("http://127.0.0.1:9/assets/00/a.json?v=1"));
        assertNull(request(server.url() + "../../../escape.json?v=1"));
    }

    @Test
    public void networkAnswerKeepsOnlyABodyReadToItsEnd() throws Exception {
        final String url = server.url() + "assets/00/a.json?v=4";
        final WebResourceResponse response = request(url);
        // No header is stored under a null key, the key that HttpURLConnection uses for the status
        // line.
        assertTrue(!response.getResponseHeaders().containsKey(null));
        // Only 2 of the 7 bytes are read before the stream is closed, so nothing is cached and the
        // next read goes to the network.
        response.getData().read(new byte[2]);
        response.getData().close();
        ShadowLog.clear();
        // The log is cleared so that the speed line checked comes from this read only; 7 bytes
        // over 2 ms gives 3 by integer division.
        assertTrue(!read(url, "{\"a\":1}"));
        // 7 bytes over 2 ms
        assertTrue(ShadowLog.getLogsForTag("PerfTrace").stream().anyMatch(log -> log.msg.endsWith("ContentGetSpeed = 3")));
    }

    @Test
    public void cacheFileWithABadHeaderIsFetchedAgain() throws Exception {
        final String url = server.url() + "assets/00/a.json?v=3";
        read(url, "{\"a\":1}");
        // The cache file is the cache directory, then "webview.assets", then the host and the
        // path, with no query.
        final File file = new File(activity.getCacheDir(), "webview.assets/127.0.0.1/assets/00/a.json");
        try (RandomAccessFile cache = new RandomAccessFile(file, "rw")) {
            // The file starts with an 8-byte long equal to the request's version, 3. Writing 4
            // there makes the header mismatch, so the next request is fetched again.
            assertEquals(3L, cache.readLong());
            cache.seek(0);
            cache.writeLong(4L);
        }
        assertTrue(!read(url, "{\"a\":1}"));
        try (RandomAccessFile cache = new RandomAccessFile(file, "rw")) {
            // Cutting the file to 5 bytes leaves less than the 8-byte header, forcing another
            // fetch. That fetch rewrites the file, so the third read is a cache hit.
            cache.setLength(5);
        }
        assertTrue(!read(url, "{\"a\":1}"));
        assertTrue(read(url, "{\"a\":1}"));
    }
}
