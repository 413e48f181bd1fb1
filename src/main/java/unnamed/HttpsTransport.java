package unnamed;

import com.ahsay.afc.net.SSLSocket;

import java.io.IOException;

public class HttpsTransport extends HttpTransport {

    public HttpsTransport() {
        super(1800000);
    }

    public HttpsTransport(String proxyHost, String proxyPort) {
        super(proxyHost, proxyPort);
    }

    public HttpsTransport(String proxyHost, String proxyPort, String proxyUser, String proxyPassword) {
        super(proxyHost, proxyPort, proxyUser, proxyPassword);
    }

    protected java.net.Socket openSocket(String aHost, String aPort) throws IOException {
        // A non-numeric port throws NumberFormatException here, outside the try.
        int port = Integer.parseInt(aPort);
        try {
            java.net.Socket aSocket = SSLSocket.getInstance().getSSLSocket(aHost, port);
            return aSocket;
        } catch (ClassNotFoundException e) {
            throw new TransferException(e.getMessage());
        } catch (InstantiationException e) {
            throw new TransferException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new TransferException(e.getMessage());
        }
    }

    protected String getUrlPrefix() {
        return "https://";
    }
}
