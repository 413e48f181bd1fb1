package unnamed;

import com.ahsay.afc.net.SSLSocket;

import java.io.IOException;
import java.net.Socket;

/****************************************************************************
 * This class handle the https connection through a SOCK server.
 ***************************************************************************/
public class SocksSslConnector extends HttpsTransport {

	/**
	 * Creates a new instance of SocksSslConnector
	 */
	public SocksSslConnector(String proxyHost, String proxyPort) {
		super(proxyHost, proxyPort);
	}

	/**
	 * Get the SSL socket for the connection, opened through the SOCK server.
	 * @return the socket
	 * @exception TransferException if the SSL socket factory cannot be created
	 */
	protected final Socket openSocket(String host, String port) throws IOException {
		try {
			return SSLSocket.getInstance().getSSLSocketThruSocks(host, Integer.parseInt(port), proxyHost, Integer.parseInt(proxyPort), "", "");

		} catch (java.lang.ClassNotFoundException e) {
			throw new TransferException(e.getMessage());
		} catch (java.lang.InstantiationException e) {
			throw new TransferException(e.getMessage());
		} catch (java.lang.IllegalAccessException e) {
			throw new TransferException(e.getMessage());
		}
	}

	/**
	 * Gets the URL prefix string for the connection.
	 * @return URL prefix for the connection
	 */
	protected final String getUrlPrefix() {
		return "https://";
	}

}
