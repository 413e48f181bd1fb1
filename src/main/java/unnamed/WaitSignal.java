/*
 * One-shot latch for the scheduler: signal sets the flag and wakes a waiter, and await blocks
 * until the flag is set.
 */
package unnamed;

class WaitSignal {
	private final BackupScheduler2 owner;
	public boolean signaled;
	private Object lock;
	private String name;
	private String description;
	public WaitSignal(BackupScheduler2 owner, String name, String description) {
		this.owner = owner;
		lock = new Object();
		signaled = false;
		this.name = name;
		this.description = description;
	}
	public final void signal() {
		synchronized (lock) {
			signaled = true;
			lock.notify();
		}
	}
	public final void await() throws InterruptedException {
		synchronized (lock) {
			// Looping on the flag covers spurious wakeups, and await returns at once if signal
			// came first, since nothing here clears the flag.
			while (!signaled) { lock.wait(); }
		}
	}
	public final String getDescription() { return description; }
	public final String getName() { return name; }
}
