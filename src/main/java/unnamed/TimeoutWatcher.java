/*
 * Watches a sender for inactivity. Every 5 seconds, or sooner when stopped, it compares the time
 * since the owner's lastActivity with the configured timeout. On expiry it reports a
 * TransferException and stops the owner.
 */
package unnamed;

/**
  * Thread which monitors timeout condition
  */
	class TimeoutWatcher implements Runnable {
		private final SenderBase owner;
		private Signal waiter;
		private String threadName;
		private boolean running;
		private TimeoutWatcher(SenderBase owner) {
			this.owner = owner;
			waiter = new Signal();
			running = true;
		}
		TimeoutWatcher(SenderBase owner, SenderAccess access) {
			this(owner);
		}
		public final void run() {
			this.threadName = Thread.currentThread().getName();
			while (running && !owner.finished && !owner.cancelled) {
				// getTimeout is compared with a millisecond difference, so it must be in
				// milliseconds. With 60000, an idle gap of 61 s triggers, and detection can lag up
				// to 5 s past the limit.
				if (System.currentTimeMillis() - owner.lastActivity > owner.config.getTimeout()) {
					// no activity within the timeout, consider the transmission is stopped
					TransferException ex = new TransferException(threadName + " Timeout!!");
					owner.listener.onError(ex);
					owner.stop();
					break;
				} else {
					waiter.awaitTimeout(5000);
				}
			}
			owner.listener.onLog(threadName + " Completed");
		}
		public final void stop() {
			running = false;
			waiter.signal();
		}
	}
