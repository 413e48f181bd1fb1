package unnamed;

/**
 * Forwards transfer start and finish events to the backup scheduler
 */
class SenderListener extends NullListener {
	private final BackupScheduler owner;
	SenderListener(BackupScheduler scheduler) {
		this.owner = scheduler;
	} 
	public final void onStart(TransferEvent e) {
		owner.logStart(BackupScheduler.getBackupSetOf(owner).getName(), e.toString(), BackupScheduler.getLogger(owner));
	}
	public final void onFinish(TransferEvent e) {
		owner.logFinish(BackupScheduler.getBackupSetOf(owner).getName(), e.toString(), BackupScheduler.getLogger(owner));
	}
}
