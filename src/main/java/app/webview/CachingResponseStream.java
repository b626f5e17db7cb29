/*
 * Serves a WebView resource request from the network while copying the body into a cache file. The
 * constructor opens an instrumented HttpURLConnection with the request's method and headers,
 * writes an 8-byte resource version at the file's start, and records the content length with the
 * owner. Each read passes the returned bytes to the CacheFileWriter; close records the metric,
 * disconnects, keeps the file only if the body reached its end, and stops the owner's trace.
 */
package app.webview;

import android.webkit.WebResourceRequest;

import c.e.a.a.g.e.G;
import c.e.a.a.g.e.Ya;
import c.e.a.a.g.e.fa;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.trace.AssetRequestTracer;
import app.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Map;

public final class CachingResponseStream extends java.io.InputStream {
    public BufferedInputStream buffered;

    public CacheFileWriter cacheWriter;

    public HttpURLConnection connection;

    /** Set once the body has been read to its end; only then is the cache file kept. */
    public boolean ended;

    public final c.e.b.h.b.a_2 metric;

    public final AssetRequestTracer owner;

    public CachingResponseStream(File cacheFile, WebResourceRequest request, AssetRequestTracer owner) throws IOException {
        this.owner = owner;
        c.e.b.h.a_2 performance = c.e.b.h.a_2.b();
        URL url = new URL(request.getUrl().toString());
        String method = request.getMethod();
        // The metric exists only when a performance instance is available, and every later use
        // checks it for null.
        this.metric = performance != null ? new c.e.b.h.b.a_2(url, method, c.e.b.h.a.c_2.b(), new G()) : null;
        c.e.b.h.b.a_2 metric = this.metric;
        if (metric != null) {
            // 計測開始
            metric.b.a();
            metric.a.b(metric.b.a);
        }

        connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        // Both timeouts are ten minutes (600,000 ms); HTTP caching is off because this class
        // writes its own cache file instead.
        connection.setReadTimeout(10 * 60 * 1000);
        connection.setConnectTimeout(10 * 60 * 1000);
        connection.setDoOutput(false);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setDefaultUseCaches(false);
        connection.setRequestMethod(method);

        // リクエストヘッダー
        for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        // 接続開始
        connection.connect();

        // 接続完了; an error status throws here, so the connection and the metric are ended first
        try {
            buffered = new BufferedInputStream(connection.getInputStream());
        } catch (IOException ex) {
            connection.disconnect();
            if (metric != null) metric.a();
            throw ex;
        }
        try {
            // On failure cacheWriter stays null, so the response is still streamed but nothing is
            // cached.
            cacheWriter = new CacheFileWriter(cacheFile);
        } catch (Throwable ex) {
            cacheWriter = null;
            AppUtils.logError(ex.toString());
        }

        long version = AppUtils.resourceVersion(request);
        if (null != cacheWriter && null != cacheWriter.channel && null != cacheWriter.stream) {
            // flip sets the position back to 0 so the 8 written bytes are what channel.write
            // sends; the version therefore precedes every body byte, which is why
            // MappedFileInputStream subtracts Long.BYTES from the file length.
            ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES).putLong(version);
            buffer.flip();
            long written = 0;
            try {
                written = cacheWriter.channel.write(buffer);
            } catch (Throwable ex) { AppUtils.logInfo(ex.toString()); }
            if (Long.BYTES != written) {
                cacheWriter.discard();
                AppUtils.logInfo("[CreateCacheFileThread] failed write version: \"" + cacheWriter.file.toString() + "\".");
            }
        }

        // キャッシュ有効データ数の記録
        owner.setContentSize(connection.getContentLength());
    }

    @Override
    public synchronized void reset() throws IOException {
        throw new IOException("mark/reset not supported");
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public synchronized void mark(int readlimit) {
    }

    @Override
    public int available() {
        // Returns the declared content length on every call, however much has been read, and -1
        // when the server gave none.
        return connection.getContentLength();
    }

    @Override
    public final int read() throws IOException {
        int c = buffered.read();
        // ended never goes back to false: once any read returns -1 it stays true, and close uses
        // it to decide whether the file is kept.
        ended |= -1 == c;
        if (null != cacheWriter && -1 != c) {
            byte b = (byte) c;
            // After a discard the writer's handles are null, so this check stops further
            // single-byte writes.
            if (null != cacheWriter.channel && null != cacheWriter.stream) {
                long written = 0;
                try {
                    ByteBuffer buffer = ByteBuffer.wrap(new byte[]{b});
                    written = cacheWriter.channel.write(buffer);
                } catch (Throwable ex) {
                    AppUtils.logInfo(ex.toString());
                }
                if (1 != written) {
                    cacheWriter.discard();
                    AppUtils.logInfo("[CreateCacheFileThread] failed write data: \"" + cacheWriter.file.getPath() + "\".");
                }
            }
        }
        return c;
    }

    @Override
    public long skip(long n) throws IOException {
        // InputStream.skip reads through read(byte[], int, int), so the skipped bytes reach the cache.
        return super.skip(n);
    }

    @Override
    public int read(byte[] data) throws IOException {
        // Only positive counts reach the cache; a result of 0 or -1 leaves the file untouched.
        int readed = buffered.read(data);
        ended |= -1 == readed;
        if (null != cacheWriter && 0 < readed) {
            cacheWriter.writeBytes(data, 0, readed);
        }
        return readed;
    }

    @Override
    public int read(byte[] data, int offset, int length) throws IOException {
        int readed = buffered.read(data, offset, length);
        ended |= -1 == readed;
        if (null != cacheWriter && 0 < readed) {
            cacheWriter.writeBytes(data, offset, readed);
        }
        return readed;
    }

    @Override
    public void close() throws IOException {
        // The size, response code and content type are all read here, before the disconnect below.
        int size = connection.getContentLength();

        // 計測結果の記録
        c.e.b.h.b.a_2 metric = this.metric;
        if (null != metric) {
            Ya.a_2 builder = metric.a.d;
            builder.g();
            fa.b((fa) builder.b, size);
            metric.a(connection.getResponseCode());
            String type = connection.getContentType();
            metric.a.c(type);
        }

        connection.disconnect();
        if (null != metric) {
            metric.a();
        }

        // キャッシュライター停止; a body not read to its end is not kept
        if (null != cacheWriter) {
            // closeResources keeps the finished file with its handles released, while discard
            // deletes it; clearing cacheWriter makes a second close skip this step.
            if (ended) cacheWriter.closeResources(); else cacheWriter.discard();
            cacheWriter = null;
        }

        // 計測終了
        owner.stopTrace();

        return;
    }
}
