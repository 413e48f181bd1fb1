/*
 * Decodes a stream XORed with a rolling key that starts at 0xAA and rises by one per byte,
 * wrapping after 0xFF to 0x00. The key persists across reads, so it must see the bytes in the same
 * order XorOutputStream wrote them.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class XorInputStream extends FilterInputStream {

	private byte key = (byte) 0xAA;

	public XorInputStream(InputStream in) {
		super(in);
	}

	public final int read() throws IOException {
		byte [] temp = new byte[1];
		if (read(temp) == -1) {
			return -1;
		}
		return temp[0] & 0xFF;
	}

	public final int read(byte [] b) throws IOException {
		return read(b, 0, b.length);
	}

	public final int read(byte [] b, int off, int len) throws IOException {
		int n = super.read(b, off, len);
		// At end of stream n is -1, so the decode loop does not run.
		decrypt(b, off, n);
		return n;
	}

	private final void decrypt(byte [] b, int from, int len) {
		int i = from;
		while (b != null && i < from + len && i < b.length) {
			b[i] ^= this.key;
			++this.key;
			++i;
		}
	}
}
