/*
 * Writes a cache file through an exclusively locked FileChannel. The constructor creates missing
 * parent directories, opens the file for writing, truncating it, and takes the lock; on any
 * failure the handles stay or return to null, which makes writeBytes do nothing. Callers write,
 * then either closeResources to keep the file or discard to close and delete it, which writeBytes
 * also does itself after a short write.
 */
package app.webview;

import app.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public final class CacheFileWriter {

    public final File file;

    public FileChannel channel;

    public FileOutputStream stream;

    public FileLock lock;

    public CacheFileWriter(File cacheFile) {
        this.file = cacheFile;
        this.stream = null;
        this.channel = null;
        this.lock = null;

        File parentFile = file.getParentFile();
        // If the directory can't be created the constructor returns with every handle null, so
        // later writes are skipped and the file is never opened.
        if (!parentFile.exists() && !parentFile.mkdirs()) {
            AppUtils.logInfo("[CreateCacheFileThread] failed mkdir: \"" + parentFile.getPath() + "\".");
            return;
        }

        try {
            stream = new FileOutputStream(file);
            channel = stream.getChannel();
            lock = channel.lock();
        } catch (Throwable ex) {
            AppUtils.logInfo(ex.toString());
            closeResources();
        }
    }

    public void closeResources() {
        // Releases in reverse order of acquisition, each in its own try, so one failure still lets
        // the others close; nulling each handle makes repeated calls do nothing.
        try { if (null != lock) { lock.release(); lock = null; } } catch (Throwable ex) { AppUtils.logInfo(ex.toString()); }
        try { if (null != channel) { channel.close(); channel = null; } } catch (Throwable ex) { AppUtils.logInfo(ex.toString()); }
        try { if (null != stream) { stream.close(); stream = null; } } catch (Throwable ex) { AppUtils.logInfo(ex.toString()); }
    }

    public final void discard() {
        closeResources();
        String path = file.getPath();
        if (!file.delete()) {
            AppUtils.logInfo("[CreateCacheFileThread] failed delete file: \"" + path + "\"");
        }
    }

    public void writeBytes(byte[] data, int offset, int length) {
        if (null == channel) {
            return;
        }
        if (null == stream) {
            return;
        }

        // Writes are skipped for a negative or past-the-end offset, a length of zero or less, or a
        // length above the array size.
        if (offset < 0) {
            return;
        }
        if (offset >= data.length) {
            return;
        }
        if (0 >= length) {
            return;
        }
        if (length > data.length) {
            return;
        }

        long written = 0;
        try {
            ByteBuffer buffer = ByteBuffer.wrap(data, offset, length);
            written = channel.write(buffer);
        } catch (Throwable ex) { AppUtils.logInfo(ex.toString()); }

        // channel.write runs once, so a partial write counts as failure: writing 100 bytes of
        // which 60 land deletes the whole file, and later calls return early because the handles
        // are now null.
        if (length != written) {
            discard();
            AppUtils.logInfo("[CreateCacheFileThread] failed write data: \"" + file.getPath() + "\".");
        }
    }
}
