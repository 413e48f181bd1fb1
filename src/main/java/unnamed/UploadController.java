/*
 * Every 10 seconds, drains the queued WaitSignals in order, waits on each one, then uploads data
 * under its name and description. A pass ends as soon as the owner is disposed. Any exception is
 * logged and ends that pass, and the remaining entries are handled in the next period.
 */
package unnamed;

class UploadController extends PeriodicWorker  {

	private MessageQueue pending;
	private final BackupScheduler2 owner;

	public UploadController(BackupScheduler2 owner) {
		super(10*1000L);
		this.owner = owner;
		this.pending = new LinkedMessageQueue();
	}

	public final void doWork() {
		try {
			while (!this.pending.isEmpty()) {
				if (BackupScheduler2.isDisposed(this.owner)) {
					return;
				}
				WaitSignal signal = (WaitSignal) this.pending.poll();
				signal.await();
				// Checked again after the wait, so a disposal during await ends the pass before
				// the upload.
				if (BackupScheduler2.isDisposed(this.owner)) {
					return;
				}
				BackupScheduler2.uploadDataFor(owner, signal.getName(), signal.getDescription());
			}
		} catch (Exception e) {
			e.printStackTrace();
			BackupScheduler2.getLogger(this.owner).error(BackupScheduler2.getLogPrefix(this.owner)+"[DBBackupSetScheduler.UploadController] Error='"+e.getMessage()+"'");
		}
	}

	public final void enqueue(WaitSignal signal) throws InterruptedException {
		this.pending.put(signal);
	}

}
