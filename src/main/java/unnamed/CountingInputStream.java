/*
 * Counts bytes pulled through the wrapped stream. Every read funnels into read(byte[], int, int),
 * which calls the wrapped stream directly and adds only positive results to bytesRead, so end of
 * stream (-1) and empty reads leave the count unchanged.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A filter input stream that keeps track of the number of bytes read.
 *
 */
class CountingInputStream extends FilterInputStream 
{

  int bytesRead;
  private InputStream stream;

  public CountingInputStream(InputStream in) {
    super(in);
    this.bytesRead = 0;
    this.stream=in;
  }

  public final int read() throws IOException {
    byte[] temp = new byte[1];
    if (read(temp) == -1) {
      return -1;
    }
    return temp[0] & 0xFF;
  }

  public final int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  public final int read(byte[] b, int off, int len) throws IOException {
    int n = stream.read(b, off, len);
    if(n>0) {
      bytesRead += n;
    }
    return n;
  }
}
