/*
 * Streams a cached resource out of a buffer for a request owned by an AssetRequestTracer. The
 * constructor opens the cache file and its channel and sets length to the file size less the
 * 8-byte version header that CachingResponseStream writes first. Every read, skip and available
 * call goes through buffer, and while buffer is null reads return -1; close releases the buffer
 * and the file, then marks the owner's request as a cache hit and stops its trace.
 */
package app.webview;

import app.trace.AssetRequestTracer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * ローカルキャッシュから読み込むためのストリームクラス
 */
public final class MappedFileInputStream extends InputStream {
  /** 読み込み */
  public final FileInputStream fileStream;
  public final FileChannel channel;

  public final AssetRequestTracer owner;

  /** キャッシュデータ */
  public MappedByteBuffer buffer = null;
  public final long length;

  /**
   * コンストラクタ
   *
   * @param cacheFile: ローカルキャッシュファイル
   * @param owner: ストリーム/リクエストの所有者
   */
  public MappedFileInputStream(File cacheFile, AssetRequestTracer owner)
      throws FileNotFoundException {
    this.owner = owner;
    fileStream = new FileInputStream(cacheFile);
    channel = fileStream.getChannel();
    buffer = null;
    length = cacheFile.length() - (Long.BYTES);
  }

  /** InputStream */
  @Override
  public synchronized void mark(int readlimit) {}

  /** InputStream */
  @Override
  public boolean markSupported() {
    return false;
  }

  /** InputStream */
  @Override
  public synchronized void reset() throws IOException {
    throw new IOException("[AssetFromFileStream] `reset()` is no implementation.");
  }

  /** InputStream */
  @Override
  public final int read() {
    if (buffer == null || !buffer.hasRemaining()) {
      return -1;
    }
    // Masking with 0xFF turns a signed byte such as -1 into 255, so -1 stays reserved for the end
    // of the stream.
    return buffer.get() & 0xFF;
  }

  /** InputStream */
  @Override
  public long skip(long n) {
    if (buffer == null) {
      return -1;
    }
    // n is cast to int and added to the position; Buffer.position throws IllegalArgumentException
    // when the result is negative or past the limit.
    this.buffer.position(this.buffer.position() + (int) n);
    return (int) n;
  }

  /** InputStream */
  @Override
  public int read(byte[] data) throws IOException {
    if (buffer == null) return -1;
    final int len = data.length;
    try {
      int remaining = buffer.remaining();
      if (remaining <= 0) return -1;
      // Copies at most what remains: a 4096-byte array with 1000 bytes left receives 1000 and the
      // call returns 1000, and the next call returns -1.
      int length = (len > remaining) ? remaining : len;
      buffer.get(data, 0, length);
      return length;
    } catch (Throwable e) {
      throw new IOException(e);
    }
  }

  /** InputStream */
  @Override
  public int read(byte[] data, int offset, int length) throws IOException {
    if (buffer == null) return -1;
    try {
      int remaining = buffer.remaining();
      if (remaining <= 0) return -1;
      if (length > remaining) {
        length = remaining;
      }
      // Buffer errors, such as an offset and length that do not fit in data, are wrapped in
      // IOException, the type InputStream callers expect.
      buffer.get(data, offset, length);
      return length;
    } catch (Throwable e) {
      throw new IOException(e);
    }
  }

  /** InputStream */
  @Override
  public int available() {
    if (buffer == null) return -1;
    return buffer.remaining();
  }

  /** InputStream */
  @Override
  public void close() throws IOException {

    // 読み込みストリーム終了
    if (buffer != null) {
      buffer.clear();
      buffer = null;
    }
    // setCacheHit and stopTrace run only if both closes succeed; an IOException from either skips
    // the hit mark and the end of the trace.
    channel.close();
    fileStream.close();

    // キャッシュヒット
    owner.setCacheHit(true);

    // 計測終了
    owner.stopTrace();

    return;
  }
}
