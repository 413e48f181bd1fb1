/*
 * Runs on its own thread and compares the time since lastTime with the configured time-out. Past
 * it, the thread reports a TransferException and stops the receiver. Between checks it pauses on
 * waiter.awaitTimeout(5000).
 */
package unnamed;

/**
  * Thread which stops the receiver when nothing arrived within the time-out
  */
class TimeoutChecker implements Runnable {
	private final ReceiverBase owner;
	private Signal waiter = new Signal();
	private boolean running = true;
	/** Time of the last message received */
	long lastTime = System.currentTimeMillis();
	TimeoutChecker(ReceiverBase owner, ReceiverAccess access) {
		this.owner = owner;
	}
	public final void run() {
		String threadName = Thread.currentThread().getName();
		while (this.running && !this.owner.finished && !this.owner.stopRequested) {
			// For example, with a time-out of 60000 ms this fires on the first check after more
			// than 60 s with no message.
			if (System.currentTimeMillis() - this.lastTime > this.owner.config.getTimeout()) {
				this.owner.listener.onError(new TransferException(threadName + " Timeout!!"));
				this.owner.stop();
				break;
			}
			this.waiter.awaitTimeout(5000);
		}
		this.owner.listener.log(threadName + " Completed");
	}
	final void stopChecking() {
		// running set to false ends the loop at its next check, and the signal on the waiter
		// releases the pause the loop is in.
		this.running = false;
		this.waiter.signal();
	}
}
