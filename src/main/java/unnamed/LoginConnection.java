package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

public abstract class LoginConnection extends RequestBase {
	
	private static String localAddress = "";
	
	static {
		try {
			localAddress = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException unkEx) {
			localAddress = "UNKNOWN";
		}
	}

	private JobContext settings;
	
	/**
	 * Gets the request URL path
	 * @return The request URL path
	 */
	public abstract String getPath();


	/**
	 * Creates the login request with sequence 0
	 * @param loginName the login name
	 * @param password the user password
	 */
	public LoginConnection(String loginName, String password, JobContext settings) {
		this(loginName, password, 0, settings);
	}	

	/**
	 * Creates the login request
	 * @param loginName the login name
	 * @param password the user password
	 * @param sequence the sequence number
	 */
	public LoginConnection(String loginName, String password, int sequence, JobContext settings) {
		this.settings = settings; 
		setParameter("LOGIN_NAME", loginName);
        setParameter("PASSWORD", password);
        setParameter("SEQ", Integer.toString(sequence));
	}

	/**
	 * Opens and returns an InputStream for the connection.
	 * @return an InputStream for connection
	 * @exception IOException if an I/O error occurs
	 */
	public final InputStream openStream() throws IOException {
		HttpTransport transport;
        
		ConfigFile cf = settings.getConfigFile();
		String protocol = cf.getProtocol();
		String host = null;
		String port = null;
		
		if ("https".equals(protocol)) {
			// HTTPS connection
			if (cf.getSock5Host() != null) {
				host = cf.getSock5Host();
				port = cf.getSock5Port();
				String username = cf.getProxyUsername();
				String password = cf.getProxyPassword();
				transport = new Sock5HttpsTransport(host, port, username, password);
			} else if (cf.getSock4Host() != null) {
				host = cf.getSock4Host();
				port = cf.getSock4Port();
				transport = new SocksSslConnector(host, port);
			} else if (cf.getHttpsProxyHost() != null) {
				host = cf.getHttpsProxyHost();
				port = cf.getHttpsProxyPort();
				String username = cf.getProxyUsername();
				String password = cf.getProxyPassword();
				transport = new HttpsConnection(host, port, username, password);
			} else {
				transport = new HttpsTransport();
			}
			port = "443";
		} else {
			// cleartext connection
			if (cf.getSock5Host() != null) {
				host = cf.getSock5Host();
				port = cf.getSock5Port();
				String username = cf.getProxyUsername();
				String password = cf.getProxyPassword();
				transport = new Sock5HttpTransport(host, port, username, password);
			} else if (cf.getSock4Host() != null) {
				host = cf.getSock4Host();
				port = cf.getSock4Port();
				transport = new Sock4HttpTransport(host, port);
			} else if (cf.getHttpProxyHost() != null) {
				host = cf.getHttpProxyHost();
				port = cf.getHttpProxyPort();
				String username = cf.getProxyUsername();
				String password = cf.getProxyPassword();
				transport = new HttpProxyTransport(host, port, username, password);
			} else {
				transport = new HttpTransport();
			}
			port = "80";
		}

		// to connect
		host = cf.getHost();
		String uri = getPath();
		// look for any specific port
		int pos = host.indexOf(":");
		if (pos != -1) {
			port = host.substring(pos + 1);
			host = host.substring(0, pos);
		}
		return transport.httpPost(host, port, uri, getRequestBody());
    }


    /**
	 * Get local IP address
	 * @return local IP address
	 */
	protected final String getLocalAddress() {
    	return localAddress;
    }

    private final byte[] getRequestBody() {
    	return toBytes();
    }
}
