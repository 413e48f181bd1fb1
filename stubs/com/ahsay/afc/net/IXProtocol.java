// Stand-in for the outside networking library's proxy protocol helper: real HTTP CONNECT
// (RFC 7231, Basic proxy authentication) and SOCKS4 / SOCKS5 (RFC 1928, RFC 1929) handshakes.
package com.ahsay.afc.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Base64;

/**
 * Opens sockets through proxies. The SOCKS methods without a version in their name
 * (doSocksHandshake, getSocketThruSocks) speak SOCKS5, offering user/password authentication
 * when a user name is given; SOCKS4 is doSocks4Handshake only.
 */
public class IXProtocol {

	/**
	 * Asks an HTTP proxy for a tunnel to host:port (CONNECT), with Basic authentication when
	 * a user is given.
	 * @throws IOException if the proxy does not answer 2xx
	 */
	public static void doProxyHandshake(Socket s, String host, int port, String user, String pwd) throws IOException {
		StringBuffer req = new StringBuffer();
		req.append("CONNECT " + host + ":" + port + " HTTP/1.0\r\n");
		if (user != null && user.length() > 0) {
			String auth = user + ":" + (pwd == null ? "" : pwd);
			req.append("Proxy-Authorization: Basic " + Base64.getEncoder().encodeToString(auth.getBytes("UTF-8")) + "\r\n");
		}
		req.append("\r\n");
		OutputStream out = s.getOutputStream();
		out.write(req.toString().getBytes("ISO-8859-1"));
		out.flush();

		InputStream in = s.getInputStream();
		String status = readLine(in);
		String[] parts = status.split(" ");
		if (parts.length < 2 || !parts[1].startsWith("2")) {
			throw new IOException("Proxy refused CONNECT " + host + ":" + port + ": " + status);
		}
		while (readLine(in).length() > 0) {
			// skip the header lines
		}
	}

	/**
	 * SOCKS5 handshake for a connection to host:port (the proxy resolves the name).
	 * @throws IOException if the proxy refuses
	 */
	public static void doSocksHandshake(Socket s, String host, int port, String user, String pwd) throws IOException {
		OutputStream out = s.getOutputStream();
		InputStream in = s.getInputStream();
		boolean auth = user != null && user.length() > 0;
		out.write(auth ? new byte[] {5, 2, 0, 2} : new byte[] {5, 1, 0});
		out.flush();
		byte[] reply = readFully(in, 2);
		if (reply[0] != 5 || (reply[1] != 0 && !(auth && reply[1] == 2))) {
			throw new IOException("SOCKS5 proxy accepts no offered authentication method");
		}
		if (reply[1] == 2) {
			byte[] u = user.getBytes("UTF-8");
			byte[] p = (pwd == null ? "" : pwd).getBytes("UTF-8");
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			b.write(1);
			b.write(u.length);
			b.write(u);
			b.write(p.length);
			b.write(p);
			out.write(b.toByteArray());
			out.flush();
			if (readFully(in, 2)[1] != 0) {
				throw new IOException("SOCKS5 proxy authentication failed");
			}
		}
		byte[] h = host.getBytes("ISO-8859-1");
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(new byte[] {5, 1, 0, 3});
		b.write(h.length);
		b.write(h);
		b.write(port >> 8);
		b.write(port);
		out.write(b.toByteArray());
		out.flush();
		reply = readFully(in, 4);
		if (reply[1] != 0) {
			throw new IOException("SOCKS5 proxy refused " + host + ":" + port + " (reply " + reply[1] + ")");
		}
		int addrLen = reply[3] == 1 ? 4 : reply[3] == 4 ? 16 : (readFully(in, 1)[0] & 0xff);
		readFully(in, addrLen + 2);
	}

	/**
	 * SOCKS4 handshake for a connection to host:port (the name is resolved here).
	 * @throws IOException if the proxy refuses
	 */
	public static void doSocks4Handshake(Socket s, String host, int port, String user) throws IOException {
		InetAddress addr = InetAddress.getByName(host);
		if (!(addr instanceof Inet4Address)) {
			throw new IOException("SOCKS4 needs an IPv4 address: " + host);
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(new byte[] {4, 1, (byte) (port >> 8), (byte) port});
		b.write(addr.getAddress());
		if (user != null) {
			b.write(user.getBytes("UTF-8"));
		}
		b.write(0);
		OutputStream out = s.getOutputStream();
		out.write(b.toByteArray());
		out.flush();
		byte[] reply = readFully(s.getInputStream(), 8);
		if (reply[1] != 90) {
			throw new IOException("SOCKS4 proxy refused " + host + ":" + port + " (reply " + (reply[1] & 0xff) + ")");
		}
	}

	/** Plain socket to host:port tunnelled through an HTTP proxy. */
	public static Socket getSocketThruProxy(String host, int port, String proxyHost, int proxyPort, String user, String pwd) throws IOException {
		Socket s = new Socket(proxyHost, proxyPort);
		try {
			doProxyHandshake(s, host, port, user, pwd);
		} catch (IOException e) {
			s.close();
			throw e;
		}
		return s;
	}

	/** Plain socket to host:port through a SOCKS5 proxy. */
	public static Socket getSocketThruSocks(String host, int port, String proxyHost, int proxyPort, String user, String pwd) throws IOException {
		Socket s = new Socket(proxyHost, proxyPort);
		try {
			doSocksHandshake(s, host, port, user, pwd);
		} catch (IOException e) {
			s.close();
			throw e;
		}
		return s;
	}

	private static byte[] readFully(InputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		for (int off = 0; off < n;) {
			int r = in.read(b, off, n - off);
			if (r < 0) {
				throw new IOException("Proxy closed the connection");
			}
			off += r;
		}
		return b;
	}

	/** Reads one CRLF-ended line byte by byte, so that nothing after it is consumed. */
	private static String readLine(InputStream in) throws IOException {
		StringBuffer line = new StringBuffer();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.append((char) c);
			}
		}
		if (c == -1 && line.length() == 0) {
			throw new IOException("Proxy closed the connection");
		}
		return line.toString();
	}
}
