/*
 * Reads at most a fixed number of bytes from a wrapped stream through a buffer of up to 4096
 * bytes. Both read methods go through fillBuffer, which refills only a drained buffer and never
 * asks for more than remain.
 */
package store;

import java.io.IOException;
import java.io.InputStream;

/** Wraps an InputStream so that only the first N bytes can be read from it. */
public class LimitedInputStream extends InputStream {
  private int pos, count, remaining;
  private byte[] buffer;
  private InputStream in;

  public LimitedInputStream(final InputStream in, final int length) {
    this.in = in;
    this.remaining = length;
    // A limit of 100 gives a 100-byte buffer and a limit of 10000 gives 4096 bytes.
    this.buffer = new byte[Math.min(length, 4096)];
  }

  private boolean fillBuffer() throws IOException {
    if (remaining <= 0) {
      return false;
    }
    if (pos >= count) {
      count = in.read(buffer, 0, Math.min(remaining, buffer.length));
      // A read that returns 0 or -1 sets remaining to 0, so every later read returns -1.
      if (count <= 0) {
        remaining = 0; // mark end-of-file
        pos = count = 0;
        return false;
      }
      pos = 0;
    }
    return true;
  }

  public int available() {
    return count - pos;
  }

  public int read() throws IOException {
    if (!fillBuffer()) {
      return -1;
    }
    remaining--;
    return buffer[pos++] & 0xFF;  // unsigned
  }

  public int read(final byte[] b, final int offset, final int l) throws IOException {
    if (!fillBuffer()) {
      return -1;
    }
    // Copies only what is buffered: asking for 5000 bytes from a full 4096-byte buffer returns
    // 4096, and the caller must read again.
    int n = Math.min(l, count - pos);
    System.arraycopy(buffer, pos, b, offset, n);
    pos += n;
    remaining -= n;
    return n;
  }
}
