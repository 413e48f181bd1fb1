package unnamed;

/**
  * End message of the transfer (type code 4)
  */
public class Type4Header extends ProtocolCommands {
	/**
	  * Create a command header
	  */
	public Type4Header(int transType, int contentType, byte commandCode) {
		super(transType, contentType, commandCode, null);
	}
	/**
	  * Type code of the end message
	  */
	public final int getType() {
		return 4;
	}
}
