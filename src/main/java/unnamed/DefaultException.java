package unnamed;

/**
 * Transfer exception with a default localized message.
 *
 */

public class DefaultException extends TransferException {
	public DefaultException() {
		// The message text is looked up when the exception is created.
		this(TransferException.getMessages().getMessage(MessageKeys.DEFAULT_ERROR));
	}	
	
	public DefaultException(String mesg) {
		super(mesg);
	}
}
