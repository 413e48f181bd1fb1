/*
 * Supplies TLS client and server sockets for the SSLSocket base type. A static initializer
 * registers the com.sun.net.ssl provider, sets the URL handler package property and builds one
 * shared client socket factory from a TLS context whose only trust manager is a CertTrustManager.
 * Direct, HTTP-proxy and SOCKS client sockets all come from that factory and finish the handshake
 * before they are returned. Server sockets build their own TLS context from a JKS keystore stream.
 */
package unnamed;

import com.ahsay.afc.net.IXProtocol;
import com.ahsay.afc.net.SSLSocket;
import com.sun.net.ssl.KeyManagerFactory;
import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManager;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Security;

import javax.net.ServerSocketFactory;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocketFactory;

public class SslSocketProvider extends SSLSocket {

    /**
     * Shared by all three client methods; assigned once by the static initializer.
     */
    private static SSLSocketFactory sslFactory = null;

    static {
        try {
            // Makes URL handlers from the named package be used for URL protocols.
            System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
            Security.addProvider(new Provider());

            TrustManager[] trustMgrs = new TrustManager[]{new CertTrustManager()};
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trustMgrs, new SecureRandom());
            sslFactory = context.getSocketFactory();
        } catch (Exception e) {

        }
    }

    public final Socket getSSLSocket(String aHost, int aPort) throws IOException {
        javax.net.ssl.SSLSocket aSocket = (javax.net.ssl.SSLSocket) sslFactory.createSocket(aHost, aPort);
        // Handshaking now makes TLS failures surface as an IOException from this call, not on
        // first read or write.
        aSocket.startHandshake();

        return aSocket;
    }

    public final Socket getSSLSocketThruProxy(String host, int port, String proxy, int proxyPort, String user, String pwd) throws IOException {
        // Plain TCP connection to the proxy, later wrapped in TLS.
        Socket aSocket = new Socket(proxy, proxyPort);
        // Asks the proxy to open a tunnel to host and port before any TLS traffic.
        IXProtocol.doProxyHandshake(aSocket, host, port, user, pwd);

        // TLS is layered over the tunnel for the target host and port; true means closing the TLS
        // socket also closes the proxy socket.
        javax.net.ssl.SSLSocket secSocket = (javax.net.ssl.SSLSocket) sslFactory.createSocket(aSocket, host, port, true);
        secSocket.startHandshake();

        return secSocket;
    }

    public final Socket getSSLSocketThruSocks(String host, int port, String proxy, int proxyPort, String user, String pwd) throws IOException {
        Socket aSocket = new Socket(proxy, proxyPort);
        // SOCKS tunnel to the target, then the same TLS layering as the proxy variant.
        IXProtocol.doSocksHandshake(aSocket, host, port, user, pwd);

        javax.net.ssl.SSLSocket secSocket = (javax.net.ssl.SSLSocket) sslFactory.createSocket(aSocket, host, port, true);
        secSocket.startHandshake();

        return secSocket;
    }

    public final ServerSocket getSSLServerSocket(String hostname, int port, int backlog, InputStream st, String passPhrase) {
        SSLServerSocket aServerSocket = null;
        try {
            // The same passphrase opens the keystore and unlocks its keys; a null passphrase
            // throws here and is passed on by the catch.
            char[] keyphrase = passPhrase.toCharArray();
            SSLContext context = SSLContext.getInstance("TLS");
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("SunX509");
            KeyStore keyStore = KeyStore.getInstance("JKS");
            keyStore.load(st, keyphrase);
            keyManagerFactory.init(keyStore, keyphrase);
            context.init(keyManagerFactory.getKeyManagers(), null, new SecureRandom());

            ServerSocketFactory ssf = context.getServerSocketFactory();
            // A null or empty hostname binds on all local addresses; otherwise the name is
            // resolved and only that address is bound.
            if (hostname == null || "".equals(hostname)) {
                aServerSocket = (SSLServerSocket) ssf.createServerSocket(port, backlog);
            } else {
                aServerSocket = (SSLServerSocket) ssf.createServerSocket(port, backlog, InetAddress.getByName(hostname));
            }
            aServerSocket.setEnabledCipherSuites(aServerSocket.getEnabledCipherSuites());
            // Clients are not asked for a certificate.
            aServerSocket.setNeedClientAuth(false);
        } catch (Exception e) {
            // rethrow always throws, so this throw is never reached; it only gives the catch block
            // an end.
            throw rethrow(e);
        }

        return aServerSocket;
    }

    // Passes a checked exception on without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast is erased, so the original exception, checked or not, propagates
        // unchanged.
        throw (T) thrown;
    }
}
