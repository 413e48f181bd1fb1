package unnamed;

/**
  * End message of the transfer (type code 4)
  */
public class Type4Header extends ProtocolCommands {
	/**
	  * Create a command header
	  */
	public Type4Header(int command, int version, byte requestId) {
		super(command, version, requestId, null);
	}
	/**
	  * Type code of the end message
	  */
	public final int getType() {
		return 4;
	}
}
