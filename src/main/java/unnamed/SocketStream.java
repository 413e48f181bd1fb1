/*
 * Reads an http body through the given input stream; read and available pass straight to it, and
 * the socket is kept so that closing the body ends the connection.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The body of an http response as a stream; closing it closes the socket.
 */
public class SocketStream extends InputStream {
	private Socket socket;
	private InputStream in;
	private OutputStream out;

	public SocketStream(Socket socket, InputStream in, OutputStream out) {
		this.socket = socket;
		this.in = in;
		this.out = out;
	}

	public final int read() throws IOException {
		return this.in.read();
	}

	public final int read(byte[] b, int off, int len) throws IOException {
		return this.in.read(b, off, len);
	}

	public final int available() throws IOException {
		return this.in.available();
	}

	/**
	 * Closing shuts the socket and, with it, the socket's own streams; in and out are not closed
	 * directly.
	 */
	public final void close() throws IOException {
		this.socket.close();
	}
}
