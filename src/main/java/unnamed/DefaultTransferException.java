/*
 * Transfer exception whose no-argument form uses the shared INTERNAL_ERROR message instead of the
 * parent's TRANSFER_FAILED one.
 */
package unnamed;

/**
  * Default exception for transfer operation
  */
public class DefaultTransferException extends TransferException {
	public DefaultTransferException() {
		this(TransferException.getMessages().getMessage(MessageKeys.INTERNAL_ERROR));
	}
	public DefaultTransferException(String msg) {
		super(msg);
	}
}
