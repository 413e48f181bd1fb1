package unnamed;

/**
  * The receiver's owner: answers each message and hears of errors and log lines
  */
public interface TransferContext {
	/** Answer one message; null sends an empty answer */
	public ProtocolCommands handle(ProtocolCommands msg);
	public void onError(Exception e);
	public void log(String msg);
}
