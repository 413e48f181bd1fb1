/*
 * Opens an SSL socket to the target through a SOCKS5 proxy, using the library's SSLSocket instance
 * and passing the proxy user and password.
 */
package unnamed;

import com.ahsay.afc.net.SSLSocket;

import java.io.IOException;
import java.net.Socket;

/**
 * https through a SOCKS5 proxy, with user/password authentication when a user is given.
 */
public class Sock5HttpsTransport extends HttpsTransport {

	public Sock5HttpsTransport(String proxyHost, String proxyPort, String proxyUser, String proxyPassword) {
		super(proxyHost, proxyPort, proxyUser, proxyPassword);
	}

	protected final Socket openSocket(String host, String port) throws IOException {
		try {
			// Ports arrive as strings, and a non-numeric one makes parseInt throw
			// NumberFormatException before any connection is made. ClassNotFoundException,
			// InstantiationException and IllegalAccessException from this call are rethrown as
			// TransferException with the same message.
			return SSLSocket.getInstance().getSSLSocketThruSocks(host, Integer.parseInt(port), proxyHost, Integer.parseInt(proxyPort), proxyUser, proxyPassword);
		} catch (ClassNotFoundException e) {
			throw new TransferException(e.getMessage());
		} catch (InstantiationException e) {
			throw new TransferException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new TransferException(e.getMessage());
		}
	}
}
