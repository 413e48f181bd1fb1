/*
 * Sends one HTTP/1.0 GET or POST per call over a socket that openSocket opens, where subclasses
 * may supply SSL or proxy sockets and a different URL prefix. Each call sets the socket's read
 * timeout and 2048-byte buffers, writes the request line with an absolute URL plus fixed headers,
 * then reads the status line and header lines. It returns a SocketStream positioned at the body,
 * or throws IOException for a non-2xx status. The proxy fields are only stored here, for
 * subclasses to use.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * HTTP/1.0 GET and POST over a plain socket; subclasses open the socket through SSL or proxies.
 */
public class HttpTransport {

    /**
     * Read timeout in milliseconds, set as SO_TIMEOUT on each new socket; the default of 1800000
     * is 30 minutes of silence before a read fails.
     */
    protected int timeout = 1800000;
    /**
     * Sent as the User-Agent header and built from this JVM's java.version property.
     */
    protected String userAgent = "Java/" + System.getProperty("java.version");
    /**
     * Proxy settings are kept as strings; openSocket here ignores them, and subclasses parse the
     * port with Integer.parseInt.
     */
    protected String proxyHost;
    protected String proxyPort;
    protected String proxyUser;
    protected String proxyPassword;

    public HttpTransport() {
    }

    /**
     * @param timeout read timeout in milliseconds
     */
    public HttpTransport(int timeout) {
        this.timeout = timeout;
    }

    public HttpTransport(String proxyHost, String proxyPort) {
        // Proxy without credentials: user and password stay null.
        this(proxyHost, proxyPort, null, null);
    }

    public HttpTransport(String proxyHost, String proxyPort, String proxyUser, String proxyPassword) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }

    /**
     * Opens the connection to the server.
     */
    protected Socket openSocket(String aHost, String aPort) throws IOException {
        // A non-numeric port makes parseInt throw NumberFormatException before any connection is
        // attempted.
        return new Socket(aHost, Integer.parseInt(aPort));
    }

    protected String getUrlPrefix() {
        return "http://";
    }

    /**
     * @return the parameters as an url-encoded form ("a=1&b=x+y"), "" for none
     */
    protected static final String encodeParams(HashMap params) {
        // A null map and an empty map both give "", which httpGet tests to leave out the "?".
        StringBuffer sb = new StringBuffer();
        if (params == null) {
            return "";
        }
        // Pairs come in HashMap iteration order, not insertion order.
        for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (sb.length() > 0) {
                sb.append('&');
            }
            // URLEncoder uses form encoding, so a key "b" with value "x y" becomes "b=x+y".
            sb.append(URLEncoder.encode(String.valueOf(e.getKey()), StandardCharsets.UTF_8));
            sb.append('=');
            sb.append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    /**
     * Reads the status line and the header lines, leaving the stream at the body.
     * @throws IOException if the status is not 2xx (the stream is then closed)
     */
    static final void readResponseHeader(SocketStream in) throws IOException {
        // A status line such as "HTTP/1.0 200 OK" splits into three parts and passes because "200"
        // starts with "2". "HTTP/1.0 404 Not Found" fails, and so does a null status, which gives
        // no parts.
        String status = readLine(in);
        String[] parts = status == null ? new String[0] : status.split(" ");
        if (parts.length < 2 || !parts[1].startsWith("2")) {
            in.close();
            throw new IOException("HTTP request failed: " + status);
        }
        String line;
        // Stops at the blank line that ends the headers, or at end of stream, so the next read on
        // the stream returns the body.
        while ((line = readLine(in)) != null && line.length() > 0) {
            // skip the header lines
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuffer line = new StringBuffer();
        int c;
        // Reads one byte at a time so no body bytes are taken past the line end. Dropping '\r'
        // makes "\r\n" and "\n" both end a line, and each byte becomes one char.
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        // Null only when the stream ends before any character; a last line with no newline is
        // still returned.
        return (c == -1 && line.length() == 0) ? null : line.toString();
    }

    public final InputStream httpGet(String aHost, String aPort, String context, HashMap param) throws IOException {
        Socket aSocket = openSocket(aHost, aPort);
        aSocket.setSoTimeout(this.timeout);
        aSocket.setReceiveBufferSize(2048);
        aSocket.setSendBufferSize(2048);

        String paramString = encodeParams(param);
        String url = null;
        if ("".equals(paramString)) {
            url = getUrlPrefix() + aHost + ":" + aPort + context;
        } else {
            url = getUrlPrefix() + aHost + ":" + aPort + context + "?" + paramString;
        }

        OutputStream socketOutput = aSocket.getOutputStream();
        SocketStream soStream = new SocketStream(aSocket, new BufferedInputStream(aSocket.getInputStream(), 2048), socketOutput);

        StringBuffer hdr = new StringBuffer(256);
        hdr.append("GET " + url + " HTTP/1.0\r\n");
        hdr.append("Content-type: application/x-www-form-urlencoded\r\n");
        hdr.append("Accept: * /*\r\n");
        hdr.append("Accept-Language: en-us\r\n");
        hdr.append("User-Agent: " + userAgent + "\r\n");
        hdr.append("\r\n");
        // getBytes() encodes the header in the platform's default charset.
        socketOutput.write(hdr.toString().getBytes());
        socketOutput.flush();

        // Returns normally only for a 2xx status; otherwise readResponseHeader closes the stream
        // and throws.
        HttpTransport.readResponseHeader(soStream);

        return soStream;
    }

    public final InputStream httpPost(String aHost, String aPort, String context, byte[] body) throws IOException {
        Socket aSocket = openSocket(aHost, aPort);
        aSocket.setSoTimeout(this.timeout);
        aSocket.setReceiveBufferSize(2048);
        aSocket.setSendBufferSize(2048);

        String prefix = getUrlPrefix();
        String url = prefix + aHost + ":" + aPort + context;

        // Content-length matches the bytes written below: 0 for a null body.
        int length = (body == null) ? 0 : body.length;
        StringBuffer header = new StringBuffer();
        header.append("POST " + url + " HTTP/1.0\r\n");
        header.append("Content-type: application/x-www-form-urlencoded\r\n");
        header.append("Content-length: " + Integer.toString(length) + "\r\n");
        header.append("Accept: * /*\r\n");
        header.append("Accept-Language: en-us\r\n");
        header.append("User-Agent: " + userAgent + "\r\n");
        header.append("\r\n");

        OutputStream output = aSocket.getOutputStream();
        output.write(header.toString().getBytes());
        // The body follows the header's blank line, and a single flush sends both.
        if (body != null) {
            output.write(body);
        }
        output.flush();
        // The input side is wrapped only after the whole request has been sent, and the
        // SocketStream returned carries the socket with both streams.
        InputStream input = aSocket.getInputStream();
        BufferedInputStream bis = new BufferedInputStream(input, 2048);

        SocketStream soStream = new SocketStream(aSocket, bis, output);

        HttpTransport.readResponseHeader(soStream);

        return soStream;
    }
}
