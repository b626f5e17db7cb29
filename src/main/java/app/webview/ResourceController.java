/*
 * Serves resource-server requests from a file cache under baseDir/webview.assets and falls back to
 * the network. resolveRequest maps host and path to a file and rejects paths that resolve outside
 * the cache root. It discards entries that are missing, not files, too short or too long, and
 * tries loadFromCache only on the rest. A cache file is an 8-byte version header followed by the
 * body. loadFromCache serves it only when the header equals the request's resource version and
 * deletes it otherwise. loadFromNetwork wraps the connection in a CachingResponseStream and copies
 * status, type and headers into the response, with caching turned off.
 */
package app.webview;

import android.net.Uri;
import android.os.SystemClock;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import app.trace.AssetRequestTracer;
import app.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ResourceController {

    /**
     * Length of the version header that opens each cache file, equal to Long.BYTES.
     */
    private static final int MIN_CHUNK_SIZE = 8; // byte
    /**
     * isServerRequest matches this as a substring of the full URL, and setResourceServer can
     * change it after construction.
     */
    public String resourceServer;
    public final String baseDir;

    public ResourceController(String serverUrl, String cacheDir) {
        resourceServer = serverUrl;
        baseDir = cacheDir;
        // A failure here is only logged, so the controller is still built without its directories.
        try {
            createCacheDirs();
        } catch (IOException e) {
            AppUtils.logException(e);
        }
    }

    public void setResourceServer(String serverUrl) {
        resourceServer = serverUrl;
    }

    public final WebResourceResponse resolveRequest(WebResourceRequest request) {
        AssetRequestTracer trace = new AssetRequestTracer();
        // 計測開始
        if (trace.trace != null) {
            trace.lastTime = SystemClock.elapsedRealtime();
            trace.trace.start();
            trace.setCacheHit(false);
        }

        final Uri uri = request.getUrl();
        // Example: host h and path /a/b.png give key h//a/b.png. File collapses the doubled slash.
        final String key = uri.getHost() + "/" + uri.getPath();
        final File file = new File(baseDir + "/webview.assets/" + key);

        try {
            final String path = file.getCanonicalPath();
            final File canonical = file.getCanonicalFile();
            final String cacheRoot = new File(baseDir + "/webview.assets").getCanonicalPath();
            // Canonical paths resolve .. and symbolic links, so a key that climbs out of
            // webview.assets fails this prefix test. The added separator keeps a sibling such as
            // webview.assets2 from matching.
            if (!path.startsWith(cacheRoot + File.separator)) {
                AppUtils.logWarning("[ResourceController] \"" + path + "\" is outside of cache dir.");
                trace.stopTrace();
                return null;
            }
            if (!canonical.exists()) return loadFromNetwork(canonical, request, trace);

            // A directory at this path is removed with its contents before the network fetch.
            if (!canonical.isFile()) {
                AppUtils.logWarning("[ResourceController] \"" + path + "\" is not file.");
                deleteRecursively(canonical);
                return loadFromNetwork(canonical, request, trace);
            }

            // Files shorter than the 8-byte header hold no version and are refetched. Exactly 8
            // bytes pass here but are rejected in loadFromCache.
            if (canonical.length() < MIN_CHUNK_SIZE) {
                deleteRecursively(canonical);
                return loadFromNetwork(canonical, request, trace);
            }

            if (canonical.length() > Integer.MAX_VALUE) {
                deleteRecursively(canonical);
                return loadFromNetwork(canonical, request, trace);
            }

            WebResourceResponse response = loadFromCache(canonical, request, trace);
            // A null cache answer means the entry was rejected, and the same trace goes on to the
            // network load.
            if (response == null) {
                AppUtils.logWarning("[ResourceController] can't use cache: \"" + path + "\".");
                return loadFromNetwork(canonical, request, trace);
            }
            return response;

        } catch (Throwable ex) {
            AppUtils.logException(ex);
            trace.stopTrace();
            return null;
        }
    }

    /**
     * Only URLs containing the resource server with a positive AppUtils.resourceVersion(request)
     * are intercepted. loadFromCache compares that same value with the file's header.
     */
    public boolean isServerRequest(WebResourceRequest request) {
        String url = request.getUrl().toString();
        // This is a plain substring test, so the server string may sit anywhere in the URL, its
        // query included.
        return url.contains(resourceServer) && AppUtils.resourceVersion(request) > 0L;
    }

    /**
     * Deletes the whole webview.assets tree, including the directories that createCacheDirs made.
     */
    public void clearCache() {
        File dir = new File(baseDir + "/webview.assets/");
        try {
            deleteRecursively(dir.getCanonicalFile());
        } catch (IOException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Returns a response on a version match. Otherwise it releases the stream, deletes the file
     * and returns null.
     */
    public final WebResourceResponse loadFromCache(File file, WebResourceRequest request, AssetRequestTracer trace) {
        final long length = file.length();
        // At 8 bytes or less nothing follows the header, so the entry is deleted.
        if (length <= MIN_CHUNK_SIZE) {
            AppUtils.logError("[ResourceController] \"" + file.getPath() + "\" is too small (" + length + " < " + MIN_CHUNK_SIZE + ").");
            deleteRecursively(file);
            return null;
        }

        MappedFileInputStream stream;
        try {
            stream = new MappedFileInputStream(file, trace);
        } catch (Throwable e) {
            AppUtils.logError(e.toString());
            return null;
        }

        final long version = AppUtils.resourceVersion(request);
        boolean isValid = false;
        if (stream.length >= 1L) {
            MappedByteBuffer buffer;
            try {
                // Maps only the first Long.BYTES bytes to read the version header.
                buffer = stream.channel.map(FileChannel.MapMode.READ_ONLY, 0, Long.BYTES);
                buffer.load();
            } catch (Throwable e) {
                AppUtils.logError(e.toString());
                buffer = null;
            }
            if (buffer != null) {
                // 先頭8バイトはキャッシュのバージョン
                final long actual = buffer.getLong();
                if (version == actual) {
                    stream.owner.setContentSize(stream.length);
                    try {
                        // The body mapping starts after the header, so the header bytes never
                        // reach WebView.
                        stream.buffer = stream.channel.map(FileChannel.MapMode.READ_ONLY, Long.BYTES, stream.length);
                    } catch (Throwable e) {
                        AppUtils.logError(e.toString());
                        stream.buffer = null;
                    }
                    isValid = stream.buffer != null;
                }
            }
        }

        if (isValid) {
            Map<String, String> headers = new HashMap<>(3);
            headers.put("Cache-Control", "no-store, no-cache, private");
            headers.put("Pragma", "no-cache");

            // Echoes the Origin header under either capitalisation. Without one, any origin is
            // allowed with "*".
            Map<String, String> get_headers = request.getRequestHeaders();
            String origin = get_headers.get("Origin");
            if (origin != null) {
                headers.put("Access-Control-Allow-Origin", origin);
            } else {
                origin = get_headers.get("origin");
                if (origin != null) {
                    headers.put("Access-Control-Allow-Origin", origin);
                } else {
                    headers.put("Access-Control-Allow-Origin", "*");
                }
            }
            // Mime type and encoding are left null, and only the headers above are set.
            WebResourceResponse response = new WebResourceResponse(null, null, stream);
            response.setResponseHeaders(headers);

            return response;
        }

        // For a rejected entry the buffer and both handles are released before the file is
        // deleted. Any error here is only logged.
        try {
            if (stream.buffer != null) {
                stream.buffer.clear();
                stream.buffer = null;
            }
            stream.channel.close();
            stream.fileStream.close();
            stream.owner.setCacheHit(true);
            stream.owner.stopTrace();
            deleteRecursively(file);
        } catch (Throwable e) {
            AppUtils.logError("[ResourceController] error \"" + file.getPath() + "\"(" + e.toString() + ").");
        }
        return null;
    }

    /**
     * Returns null only when CachingResponseStream can't be built. Otherwise that stream becomes
     * the response body.
     */
    public final WebResourceResponse loadFromNetwork(File file, WebResourceRequest request, AssetRequestTracer trace) {

        CachingResponseStream stream;
        try {
            stream = new CachingResponseStream(file, request, trace);
        } catch (Throwable ex) {
            AppUtils.logException(ex);
            trace.stopTrace();
            return null;
        }

        // Without a connection the type and encoding are null, the status is -1 and the reason is
        // "Unknown Error".
        String mime = stream.connection == null ? null : stream.connection.getContentType();
        String encoding = stream.connection == null ? null : stream.connection.getContentEncoding();
        final int statusCode = getStatusCode(stream.connection);
        final String reason = getReasonPhrase(stream.connection);

        Map<String, String> map = null;
        if (stream.connection != null) {
            final Map<String, List<String>> headers = stream.connection.getHeaderFields();
            if (!headers.isEmpty()) {
                map = new HashMap<>();
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    final String key = entry.getKey();
                    // The status line comes under a null key, and the content type is passed as the
                    // mime argument instead. Repeated headers are joined with ", ".
                    if (null == key || "null".equals(key) || "Content-Type".equals(key) || "Content-Length".equals(key)) continue;

                    StringBuilder builder = new StringBuilder();
                    final List<String> values = entry.getValue();
                    // Example: values [a=1, b=2] become "a=1, b=2".
                    for (int i = 0, end = values.size(); i < end; i++) {
                        if (i > 0) builder.append(", ");
                        builder.append(values.get(i));
                    }
                    map.put(key, builder.toString());
                }
                // These are set after the copy, so they override any the server sent. With no
                // headers at all the map stays null.
                map.put("Cache-Control", "no-store, no-cache, private");
                map.put("Pragma", "no-cache");
            }
        }

        return new WebResourceResponse(mime, encoding, statusCode, reason, map, stream);
    }

    /**
     * Children go first because File.delete fails on a non-empty directory. Failures are logged,
     * not thrown.
     */
    public final void deleteRecursively(File file) {
        if (!file.exists()) return;

        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        if (!file.delete())
            AppUtils.logWarning("[ResourceController] failed delete \"" + file.getPath() + "\"");
    }

    /**
     * Creates webview.assets/assets with its subdirectories. Existing directories are left alone,
     * and a failed mkdirs is only logged.
     */
    public final void createCacheDirs() throws IOException {
        File assets = new File(baseDir + "/webview.assets/assets");

        File assets_dir = assets.getCanonicalFile();
        String assets_path = assets.getCanonicalPath();
        if (!assets_dir.exists()) {
            if (!assets_dir.mkdirs()) AppUtils.logWarning("[ResourceController] can't create dir: \"" + assets_path + "\".");
        }

        // Makes 256 subdirectories named by two lowercase hex digits, 00 to ff. For example, i =
        // 10 gives 0a.
        for (int i = 0; i < 256; ++i) {
            File tmp_assets = new File(assets_path + "/" + String.format("%02x", i));
            File file = tmp_assets.getCanonicalFile();

            if (!file.exists()) {
                if (!file.mkdirs()) AppUtils.logWarning("[ResourceController] can't create dir: \"" + file.getPath() + "\".");
            }
        }
    }

    /**
     * A missing connection or any failure to get the code maps to -1.
     */
    private int getStatusCode(HttpURLConnection conn) {
        if (conn == null) return -1;

        try {
            return conn.getResponseCode();
        } catch (Throwable ex) {
            return -1;
        }
    }

    /**
     * A null message becomes empty text, and a failure yields the exception's message.
     */
    private String getReasonPhrase(HttpURLConnection conn) {
        if (conn == null) return "Unknown Error";

        try {
            String message = conn.getResponseMessage();
            return message != null ? message : "";
        } catch (Throwable ex) {
            return ex.getMessage() != null ? ex.getMessage() : "";
        }
    }

}
