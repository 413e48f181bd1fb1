/*
 * Connects for http through a SOCKS4 proxy: it opens a plain socket to the proxy, then runs the
 * SOCKS4 handshake naming the target host and port and the proxy user.
 */
package unnamed;

import com.ahsay.afc.net.IXProtocol;

import java.io.IOException;
import java.net.Socket;

/**
 * http through a SOCKS4 proxy.
 */
public class Sock4HttpTransport extends HttpTransport {

	public Sock4HttpTransport(String proxyHost, String proxyPort) {
		super(proxyHost, proxyPort);
	}

	protected final Socket openSocket(String host, String port) throws IOException {
		Socket s = new Socket(proxyHost, Integer.parseInt(proxyPort));
		try {
			IXProtocol.doSocks4Handshake(s, host, Integer.parseInt(port), proxyUser);
		} catch (IOException e) {
			// A failed handshake closes the proxy socket before rethrowing, so the caller gets no
			// half-open socket.
			s.close();
			throw e;
		}
		return s;
	}
}
