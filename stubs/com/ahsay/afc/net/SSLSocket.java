// Stand-in for the outside networking library's SSL socket factory front: it hands the calls on
// to the provider class of this program, unnamed.SslSocketProvider, loaded by name.
package com.ahsay.afc.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Opens SSL client and server sockets, directly or through an HTTP or SOCKS proxy.
 */
public abstract class SSLSocket {

	/**
	 * @return a new instance of the SSL socket provider
	 */
	@SuppressWarnings("deprecation")
	public static SSLSocket getInstance() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		return (SSLSocket) Class.forName("unnamed.SslSocketProvider").newInstance();
	}

	public abstract Socket getSSLSocket(String host, int port) throws IOException;

	/** SSL socket tunnelled through an HTTP proxy (CONNECT). */
	public abstract Socket getSSLSocketThruProxy(String host, int port, String proxy, int proxyPort, String user, String pwd) throws IOException;

	/** SSL socket through a SOCKS proxy (see IXProtocol.doSocksHandshake). */
	public abstract Socket getSSLSocketThruSocks(String host, int port, String proxy, int proxyPort, String user, String pwd) throws IOException;

	/** SSL server socket with the key in the key store stream st. */
	public abstract ServerSocket getSSLServerSocket(String hostname, int port, int backlog, InputStream st, String passPhrase);
}
