/*
 * Fills the outgoing queue on its own thread with the listener's commands until it returns null.
 * It then adds one end message built from the CommandManager's command and version numbers.
 */
package unnamed;

/**
  * Thread which queues the host's commands for sending, then the end message when the host
  * has no more
  */
class SenderPreloader implements Runnable {
	private final SenderBase owner;
	private MessageQueue outQueue;
	private CommandManager cm;
	SenderPreloader(SenderBase owner, MessageQueue outQueue, MessageQueue bq, BandwidthSampler ts, CommandManager cm) {
		this.owner = owner;
		this.outQueue = outQueue;
		this.cm = cm;
	}
	public final void run() {
		String threadName = Thread.currentThread().getName();
		try {
			while (!this.owner.finished && !this.owner.cancelled) {
				ProtocolCommands cmd = this.owner.listener.getSessionKey();
				// null means the host has no more commands; the end message is put last, so the
				// output sender breaks right after sending it.
				if (cmd == null) {
					this.outQueue.put(new Type4Header(this.cm.getCommand(), this.cm.getVersion(), (byte) 0));
					break;
				}
				this.outQueue.put(cmd);
			}
		} catch (InterruptedException e) {
			this.owner.listener.onLog(threadName + " " + e.getMessage());
		}
		this.owner.listener.onLog(threadName + " Completed");
	}
}
