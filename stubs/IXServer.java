// Stand-in for the transfer server that the sender and the receiver of the message transfer log in to.

import com.ahsay.afc.net.SSLSocket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.LoginRequest;
import unnamed.MessageCommand;
import unnamed.ProtocolCommands;
import unnamed.RetryConnect;

/**
 * Listens on 127.0.0.1, checks each login's user and password, answers a mode-0 login
 * (RetryConnect for a wrong user or password), pairs the two connections of one user and relays
 * each message of one to the other, in the character set each announced. A connection waits for its
 * partner only while it is open; what it reads before, it hands on once paired.
 * Arguments: port user password [keyStoreFile passPhrase] (with a key store it listens with SSL).
 */
public class IXServer implements Runnable {
	private ServerSocket server;
	private String user;
	private String password;
	/** The connection of a user that waits for its partner */
	private Hashtable waiting = new Hashtable();

	public static void main(String[] args) throws Exception {
		if (args.length != 3 && args.length != 5) {
			System.err.println("Usage: java IXServer port user password [keyStoreFile passPhrase]");
			System.exit(2);
		}
		new IXServer(args).run();
	}

	/** Binds the port at once, so clients may connect as soon as this returns */
	public IXServer(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		this.user = args[1];
		this.password = args[2];
		if (args.length > 3) {
			InputStream keyStore = new FileInputStream(args[3]);
			try {
				this.server = SSLSocket.getInstance().getSSLServerSocket("127.0.0.1", port, 50, keyStore, args[4]);
			} finally {
				keyStore.close();
			}
		} else {
			this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		}
		System.out.println("IXServer listening on 127.0.0.1:" + this.server.getLocalPort() + (args.length > 3 ? " (SSL)" : ""));
	}

	/** Accepts connections until the server socket fails */
	public void run() {
		try {
			for (;;) {
				final Socket s = this.server.accept();
				new Thread(new Runnable() {
					public void run() { serve(s); }
				}, "IXServer " + s.getPort()).start();
			}
		} catch (IOException e) {
			System.out.println("IXServer stopped: " + e);
		}
	}

	/** One connection of a user: its streams, character set, connect mode and partner */
	private static class Connection {
		Socket socket;
		DataInputStream in;
		OutputStream out;
		String charset;
		byte mode;
		Connection peer;
		/** The messages read before the partner came */
		Vector pending = new Vector();
	}

	private void serve(Socket s) {
		Connection c = new Connection();
		c.socket = s;
		String name = null;
		try {
			c.in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			c.out = new BufferedOutputStream(s.getOutputStream());
			c.charset = c.in.readUTF();
			ProtocolCommands login = ProtocolCommands.readMessage(c.in, (byte) 0, c.charset);
			c.mode = login.getRequestId();
			name = login.getParam("IX_USER");
			boolean ok = login instanceof LoginRequest && this.user.equals(name) && this.password.equals(login.getParam("IX_PWD"));
			System.out.println("IXServer login of " + name + " in mode " + c.mode + (ok ? " accepted" : " refused"));
			if (c.mode == 0) {
				ProtocolCommands answer = ok ? (ProtocolCommands) new MessageCommand(ProtocolCommands.PROTOCOL_VERSION, ProtocolCommands.PROTOCOL_REVISION, c.mode)
						: new RetryConnect(ProtocolCommands.PROTOCOL_VERSION, ProtocolCommands.PROTOCOL_REVISION, c.mode);
				answer.send(c.out, c.charset);
			}
			if (!ok) {
				return;
			}
			synchronized (this.waiting) {
				Connection other = (Connection) this.waiting.remove(name);
				if (other == null) {
					this.waiting.put(name, c);
				} else {
					other.peer = c;
					c.peer = other;
					System.out.println("IXServer paired the two connections of " + name);
					for (int i = 0; i < other.pending.size(); i++) {
						((ProtocolCommands) other.pending.get(i)).send(c.out, c.charset);
					}
				}
			}
			// relay: each message read here goes to the partner, or waits for it while this connection is open
			for (;;) {
				ProtocolCommands msg = ProtocolCommands.readMessage(c.in, c.mode, c.charset);
				Connection peer;
				synchronized (this.waiting) {
					peer = c.peer;
					if (peer == null) {
						c.pending.add(msg);
						continue;
					}
				}
				synchronized (peer) {
					msg.send(peer.out, peer.charset);
				}
			}
		} catch (Exception e) {
			// the connection ended: so does its partner's
		} finally {
			synchronized (this.waiting) {
				if (name != null && this.waiting.get(name) == c) {
					this.waiting.remove(name);
				}
			}
			close(c.socket);
			if (c.peer != null) {
				close(c.peer.socket);
			}
		}
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
		}
	}
}
