package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Utility class which count the number of bytes written to the underlying stream.
 */
class CountingOutputStream extends FilterOutputStream {

	/**
	 * Keeps track of the total number of bytes written so far.
	 */
	int bytesWritten = 0;
	/**
	 * Writes go straight to this reference, skipping FilterOutputStream's byte-at-a-time array
	 * write.
	 */
	private OutputStream target;

	/**
	 * Constructor with an instance of OutputStream to be counted.
	 * @param out output stream to be counted
	 */
	public CountingOutputStream(OutputStream out) {
		super(out);
		target = out;
	}

	/**
	 * Overwrite this method to count the data written.
	 * @param b byte to be written to the stream
	 * @throws IOException
	 */
	public final void write(int b) throws IOException {
		// Routed through the array path so each byte is counted exactly once.
		write(new byte[] { (byte) b });
	}

	/**
	 * Overwrite this method to count the data written.
	 * @param buf array of bytes to be written to the stream
	 * @throws IOException
	 */
	public final void write(byte[] buf) throws IOException {
		// A null array throws NullPointerException here.
		write(buf, 0, buf.length);
	}

	/**
	 * Overwrite this method to count the data written.
	 * @param buf array of bytes to be written to the stream
	 * @param offset starting position of data from the array
	 * @param len amount of data to be written
	 * @throws IOException
	 */
	public final void write(byte[] buf, int offset, int len) throws IOException {
		target.write(buf, offset, len);
		// Counted only after the write returns, so failed writes are not counted. The int total
		// wraps negative after 2,147,483,647 bytes.
		bytesWritten += len;
	}
}
