/*
 * Transfer error carried as an IOException, so it passes through I/O method signatures. Its
 * default message comes from a shared MessageKeys that subclasses reach through getMessages.
 */
package unnamed;

import java.io.IOException;

/**
  * Common exception for transfer operations
  */
public class TransferException extends IOException {
	private static final MessageKeys messages = new MessageKeys();
	static final MessageKeys getMessages() { return messages; }
	public TransferException() {
		this(messages.getMessage(MessageKeys.TRANSFER_FAILED));
	}
	public TransferException(String msg) {
		super(msg);
	}
}
