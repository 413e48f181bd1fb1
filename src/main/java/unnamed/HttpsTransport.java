package unnamed;

import com.ahsay.afc.net.SSLSocket;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;

public class HttpsTransport extends HttpTransport {

    public HttpsTransport() {
        super(1800000);
    }

    public HttpsTransport(String encryption, String compression) {
        super(encryption, compression);
    }

    public HttpsTransport(String encryption, String compression, String level, String keySize) {
        super(encryption, compression, level, keySize);
    }

    protected java.net.Socket openSocket(String aHost, String aPort) throws IOException {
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

    public final InputStream httpGet(String aHost, String aPort, String context, HashMap param) throws IOException {
        Socket aSocket = openSocket(aHost, aPort);
        aSocket.setSoTimeout(this.timeout);
        aSocket.setReceiveBufferSize(2048);
        aSocket.setSendBufferSize(2048);

        String paramString = encodeParams(param);
        String hostname = null;
        if ("".equals(paramString)) {
            hostname = getUrlPrefix() + aHost + ":" + aPort + context;
        } else {
            hostname = getUrlPrefix() + aHost + ":" + aPort + context + "?" + paramString;
        }

        OutputStream socketOutput = aSocket.getOutputStream();
        SocketStream soStream = new SocketStream(aSocket, new BufferedInputStream(aSocket.getInputStream(), 2048), socketOutput);

        StringBuffer hdr = new StringBuffer(256);
        hdr.append("GET " + hostname + " HTTP/1.0\r\n");
        hdr.append("Content-type: application/x-www-form-urlencoded\r\n");
        hdr.append("Accept: * /*\r\n");
        hdr.append("Accept-Language: en-us\r\n");
        hdr.append("User-Agent: " + userAgent + "\r\n");
        hdr.append("\r\n");
        socketOutput.write(hdr.toString().getBytes());
        socketOutput.flush();

        HttpTransport.readResponseHeader(soStream);

        return soStream;
    }

    public final InputStream httpPost(String aHost, String aPort, String context, byte[] body) throws IOException {
        Socket aSocket = openSocket(aHost, aPort);
        aSocket.setSoTimeout(this.timeout);
        aSocket.setReceiveBufferSize(2048);
        aSocket.setSendBufferSize(2048);

        String prefix = getUrlPrefix();
        String hostname = prefix + aHost + ":" + aPort + context;

        int length = (body == null) ? 0 : body.length;
        StringBuffer header = new StringBuffer();
        header.append("POST " + hostname + " HTTP/1.0\r\n");
        header.append("Content-type: application/x-www-form-urlencoded\r\n");
        header.append("Content-length: " + Integer.toString(length) + "\r\n");
        header.append("Accept: * /*\r\n");
        header.append("Accept-Language: en-us\r\n");
        header.append("User-Agent: " + userAgent + "\r\n");
        header.append("\r\n");

        OutputStream output = aSocket.getOutputStream();
        output.write(header.toString().getBytes());
        if (body != null) {
            output.write(body);
        }
        output.flush();
        InputStream input = aSocket.getInputStream();
        BufferedInputStream bis = new BufferedInputStream(input, 2048);

        SocketStream soStream = new SocketStream(aSocket, bis, output);

        HttpTransport.readResponseHeader(soStream);

        return soStream;
    }

    protected String getUrlPrefix() {
        return "https://";
    }
}
