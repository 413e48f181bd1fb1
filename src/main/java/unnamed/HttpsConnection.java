package unnamed;

import com.ahsay.afc.net.SSLSocket;

import java.io.IOException;
import java.net.Socket;

/**
 * <p>Title: HttpsConnection</p>
 * <p>Description: A class for making https connections. The super class
 * does most of the work, this class is responsible for opening the
 * https socket
 * </p> 
 * @see HttpsTransport
 */

public class HttpsConnection extends HttpsTransport {

	/**
	 * Constructor.
	 */
	public HttpsConnection(String proxyHost, String proxyPort, String proxyUser, String proxyPassword) {
		super(proxyHost, proxyPort, proxyUser, proxyPassword);
	}
	
	/**
	 * Open a socket to the remote host through the proxy.
	 * @param host Host address
	 * @param port Remote Port
	 * @throws IOException if the socket cannot be opened.
	 * @return Socket object
	 */
	protected final Socket openSocket(final String host, final String port) throws IOException {
		// Both port strings are parsed here, so a non-numeric port throws NumberFormatException,
		// which is not wrapped.
		try {
			return SSLSocket.getInstance().getSSLSocketThruProxy(host, Integer.parseInt(port), proxyHost, Integer.parseInt(proxyPort), proxyUser, proxyPassword);
		} catch(ClassNotFoundException e) {
			// Failures to create the SSL socket factory are rethrown as TransferException carrying
			// only the original message.
			throw new TransferException(e.getMessage());
		} catch(InstantiationException e) {
			throw new TransferException(e.getMessage());
		} catch(IllegalAccessException e) {
			throw new TransferException(e.getMessage());
		}
	}

	/**
	 * Return the protocol of this transport class.
	 * @return Https URL prefix
	 */
	protected final String getUrlPrefix() {
		return "https://";
	}
}
