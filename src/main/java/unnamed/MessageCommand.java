package unnamed;

/**
  * Message of the transfer: a command with its parameters, or the answer to one
  */
public class MessageCommand extends ProtocolCommands {
	public MessageCommand(int command, int version, byte requestId) {
		super(command, version, requestId, null);
	}
	public final int getType() {
		return 2;
	}
}
