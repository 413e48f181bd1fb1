package unnamed;

class ReceiverListener extends NullListener {
	private final BackupScheduler owner;
	ReceiverListener(BackupScheduler scheduler) {
		this.owner = scheduler;
	}
	public final void onStart(TransferEvent e) {
		owner.logStart(BackupScheduler.getBackupSetOf(owner).getName(), e.toString(), BackupScheduler.getLogger(owner));
	}
	public final void onFinish(TransferEvent e) {
		owner.logFinish(BackupScheduler.getBackupSetOf(owner).getName(), e.toString(), BackupScheduler.getLogger(owner));
	}
}
