/*
 * Encodes output by XORing each byte with a key that starts at 0xAA and increments per byte, so
 * zero bytes 00 00 become AA AB. The key carries over between writes.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream encrypting data using XOR encoding.
 *
 */
public class XorOutputStream extends FilterOutputStream {

  private byte key = (byte) 0xAA;

  public XorOutputStream(OutputStream out) {
    super(out);
  }

  public final void write(int b) throws IOException {
    byte [] temp = new byte[1];
    temp[0] = (byte) b;
    write(temp);
  }

  public final void write(byte [] b) throws IOException {
    write(b, 0, b.length);
  }

  public final void write(byte[] b, int off, int len) throws IOException {
    // Encodes a copy, leaving the caller's array unchanged.
    byte [] encoded = new byte[len];
    System.arraycopy(b, off, encoded, 0, len);
    encrypt(encoded, 0, len);
    this.out.write(encoded, 0, len);
  }

  private final void encrypt(byte [] b, int from, int len) {
    int i = from;
    while (b != null && i < len && i < b.length) {
      b[i] ^= this.key;
      ++this.key;
      ++i;
    }
  }
}
