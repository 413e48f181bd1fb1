/*
 * Logs the start and finish of a send to the scheduler's logger, tagged with the backup set name
 * and the event's text; onError stays the empty NullListener version.
 */
package unnamed;

/**
 * Forwards transfer start and finish events to the backup scheduler
 */
class SenderListener extends NullListener {
	private final BackupScheduler2 owner;
	SenderListener(BackupScheduler2 scheduler) {
		this.owner = scheduler;
	} 
	public final void onStart(TransferEvent e) {
		owner.logStart(BackupScheduler2.getBackupSetOf(owner).getName(), e.toString(), BackupScheduler2.getLogger(owner));
	}
	public final void onFinish(TransferEvent e) {
		owner.logFinish(BackupScheduler2.getBackupSetOf(owner).getName(), e.toString(), BackupScheduler2.getLogger(owner));
	}
}
