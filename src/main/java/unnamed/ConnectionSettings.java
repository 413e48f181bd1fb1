package unnamed;

/**
  * Settings of one end of the message transfer: server, login, proxy, connect mode and limits.
  * The constructor takes what every caller needs; the setters change the rest.
  */
public class ConnectionSettings {
	private String host;
	private int port;
	private String user;
	private String password;
	private String protocolOptions = "UTF-8";
	private byte connectMode = 0;
	private boolean sslEnabled = false;
	private String proxyType;
	private String proxyHost;
	private int proxyPort;
	private String proxyUser;
	private String proxyPassword;
	private long timeout = 60000;
	private long trafficLimit = -1;
	public ConnectionSettings(String host, int port, String user, String password) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}
	public final String getHost() { return this.host; }
	public final int getPort() { return this.port; }
	public final String getUser() { return this.user; }
	public final String getPassword() { return this.password; }
	/** Character set of the message text */
	public final String getProtocolOptions() { return this.protocolOptions; }
	public final void setProtocolOptions(String charset) { this.protocolOptions = charset; }
	/** 0: the server answers the login; 1: it does not */
	public final byte getConnectMode() { return this.connectMode; }
	public final void setConnectMode(byte mode) { this.connectMode = mode; }
	public final boolean isSslEnabled() { return this.sslEnabled; }
	public final void setSslEnabled(boolean ssl) { this.sslEnabled = ssl; }
	/** "HTTP", "SOCK", or null for none */
	public final String getProxyType() { return this.proxyType; }
	public final String getProxyHost() { return this.proxyHost; }
	public final int getProxyPort() { return this.proxyPort; }
	public final String getProxyUser() { return this.proxyUser; }
	public final String getProxyPassword() { return this.proxyPassword; }
	public final void setProxy(String type, String host, int port, String user, String password) {
		this.proxyType = type;
		this.proxyHost = host;
		this.proxyPort = port;
		this.proxyUser = user;
		this.proxyPassword = password;
	}
	/** Milliseconds without traffic before the transfer stops */
	public final long getTimeout() { return this.timeout; }
	public final void setTimeout(long ms) { this.timeout = ms; }
	/** Bytes per second; -1 no limit, 0 stop */
	public final long getTrafficLimit() { return this.trafficLimit; }
	public final void setTrafficLimit(long limit) { this.trafficLimit = limit; }
	public final int getQueueSize() { return 10; }
	public final int getBufferSize() { return 32768; }
	public final boolean isDirectMode() { return true; }
}
