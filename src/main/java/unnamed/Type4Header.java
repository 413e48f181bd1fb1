package unnamed;

/**
  * Protocol command header with a block size of 4
  */
public class Type4Header extends ProtocolCommands {
	/**
	  * Create a command header
	  */
	public Type4Header(int transType, int contentType, byte commandCode) {
		super(transType, contentType, commandCode, null);
	}
	/**
	  * Block size of this header type
	  */
	public final int getBlockSize() {
		return 4;
	}
}
