package unnamed;

import com.ahsay.afc.net.IXProtocol;

import java.io.IOException;
import java.net.Socket;

/**
 * http through a SOCKS5 proxy, with user/password authentication when a user is given.
 */
public class Sock5HttpTransport extends HttpTransport {

	public Sock5HttpTransport(String proxyHost, String proxyPort, String proxyUser, String proxyPassword) {
		super(proxyHost, proxyPort, proxyUser, proxyPassword);
	}

	protected final Socket openSocket(String host, String port) throws IOException {
		return IXProtocol.getSocketThruSocks(host, Integer.parseInt(port), proxyHost, Integer.parseInt(proxyPort), proxyUser, proxyPassword);
	}
}
