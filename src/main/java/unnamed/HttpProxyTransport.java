package unnamed;

import com.ahsay.afc.net.IXProtocol;

import java.io.IOException;
import java.net.Socket;

/**
 * http through an HTTP proxy: the socket is a CONNECT tunnel to the server.
 */
public class HttpProxyTransport extends HttpTransport {

	public HttpProxyTransport(String proxyHost, String proxyPort, String proxyUser, String proxyPassword) {
		super(proxyHost, proxyPort, proxyUser, proxyPassword);
	}

	protected final Socket openSocket(String host, String port) throws IOException {
		return IXProtocol.getSocketThruProxy(host, Integer.parseInt(port), proxyHost, Integer.parseInt(proxyPort), proxyUser, proxyPassword);
	}
}
