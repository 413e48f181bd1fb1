package unnamed;

/**
 * Spools the data of each queued run of a database set, then lets its upload go on.
 */
class Spooler extends PeriodicWorker {

	private MessageQueue pending;
	private final BackupScheduler2 owner;

	public Spooler(BackupScheduler2 owner) {
		// doWork runs every 10,000 ms, like UploadController.
		super(10*1000L);
		this.owner = owner;
		this.pending = new LinkedMessageQueue();
	}

	public final void doWork() {
		while (!this.pending.isEmpty()) {
			WaitSignal signal = (WaitSignal) this.pending.poll();
			try {
				BackupScheduler2.spoolDataFor(this.owner, signal.getName(), signal.getDescription());
			} finally {
				// the upload waits for this, also when the spool failed or was skipped
				signal.signal();
			}
		}
	}

	public final void enqueue(WaitSignal signal) throws InterruptedException {
		this.pending.put(signal);
	}
}
