package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
  * Message of the transfer protocol: a type code, two header numbers (the protocol's version
  * numbers), a request id and string parameters. On the wire each message is framed with
  * DataOutput: type code (byte), the two numbers (int), request id (byte), parameter count (int),
  * then each name and value as length (int) and bytes in the character set the preamble announced.
  */
public abstract class ProtocolCommands {
	/** The protocol's version numbers, sent as the two header numbers */
	public static final int PROTOCOL_VERSION = 1;
	public static final int PROTOCOL_REVISION = 0;
	private int command;
	private int version;
	private byte requestId;
	private Hashtable params;
	public ProtocolCommands(int command, int version, byte requestId, Hashtable params) {
		this.command = command;
		this.version = version;
		this.requestId = requestId;
		this.params = params == null ? new Hashtable() : params;
	}
	/** Type code of this kind of message */
	public abstract int getType();
	public final void addParam(String name, String value) { this.params.put(name, value); }
	public final String getParam(String name) { return (String) this.params.get(name); }
	public final byte getRequestId() { return this.requestId; }
	/** Write this message and flush; charset is the character set of the text */
	public final void send(OutputStream out, String charset) throws IOException {
		DataOutputStream dout = new DataOutputStream(out);
		dout.writeByte(getType());
		dout.writeInt(this.command);
		dout.writeInt(this.version);
		dout.writeByte(this.requestId);
		dout.writeInt(this.params.size());
		for (Enumeration e = this.params.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			writeText(dout, name, charset);
			writeText(dout, (String) this.params.get(name), charset);
		}
		dout.flush();
	}
	/** Announce the character set of the messages that follow */
	public static final void sendPreamble(OutputStream out, String charset) throws IOException {
		DataOutputStream dout = new DataOutputStream(out);
		dout.writeUTF(charset);
		dout.flush();
	}
	/** Log in without waiting for an answer (connect mode 1) */
	public static final void sendConnectRequest(OutputStream out, String user, String password, String charset) throws IOException {
		sendPreamble(out, charset);
		LoginRequest req = new LoginRequest(PROTOCOL_VERSION, PROTOCOL_REVISION, (byte) 1);
		req.addParam("IX_USER", user);
		req.addParam("IX_PWD", password);
		req.send(out, charset);
	}
	/** Read the next message; a RetryConnect carries the connect mode */
	public static final ProtocolCommands readMessage(InputStream in, byte mode, String charset) throws IOException {
		DataInputStream din = new DataInputStream(in);
		int type = din.readByte();
		int command = din.readInt();
		int version = din.readInt();
		byte requestId = din.readByte();
		ProtocolCommands msg;
		switch (type) {
			case 1: msg = new LoginRequest(command, version, requestId); break;
			case 2: msg = new MessageCommand(command, version, requestId); break;
			case 3: msg = new RetryConnect(command, version, mode); break;
			case 4: msg = new Type4Header(command, version, requestId); break;
			case 5: msg = new ScheduleRecord(command, version, requestId); break;
			default: throw new TransferException("Unknown message type " + type);
		}
		for (int n = din.readInt(); n > 0; n--) {
			String name = readText(din, charset);
			msg.addParam(name, readText(din, charset));
		}
		return msg;
	}
	private static final void writeText(DataOutputStream out, String s, String charset) throws IOException {
		byte[] b = s.getBytes(charset);
		out.writeInt(b.length);
		out.write(b);
	}
	private static final String readText(DataInputStream in, String charset) throws IOException {
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return new String(b, charset);
	}
}
