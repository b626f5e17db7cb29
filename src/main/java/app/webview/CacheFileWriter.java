package app.webview;

import c.e.a.a.e.f.c_2;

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
        if (!parentFile.exists() && !parentFile.mkdirs()) {
            c_2.a("[CreateCacheFileThread] failed mkdir: \"" + parentFile.getPath() + "\".");
            return;
        }

        try {
            stream = new FileOutputStream(file);
            channel = stream.getChannel();
            lock = channel.lock();
        } catch (Throwable ex) {
            c_2.a(ex.toString());
            closeResources();
        }
    }

    public void closeResources() {
        try { if (null != lock) { lock.release(); lock = null; } } catch (Throwable ex) { c_2.a(ex.toString()); }
        try { if (null != channel) { channel.close(); channel = null; } } catch (Throwable ex) { c_2.a(ex.toString()); }
        try { if (null != stream) { stream.close(); stream = null; } } catch (Throwable ex) { c_2.a(ex.toString()); }
    }

    public final void discard() {
        closeResources();
        String path = file.getPath();
        if (!file.delete()) {
            c_2.a("[CreateCacheFileThread] failed delete file: \"" + path + "\"");
        }
    }

    public void writeBytes(byte[] data, int offset, int length) {
        if (null == channel) {
            return;
        }
        if (null == stream) {
            return;
        }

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
        } catch (Throwable ex) { c_2.a(ex.toString()); }

        if (length != written) {
            discard();
            c_2.a("[CreateCacheFileThread] failed write data: \"" + file.getPath() + "\".");
        }
    }
}
