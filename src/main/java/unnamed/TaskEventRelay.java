/*
 * Forwards transfer start and finish events to the owning scheduler's logStart and logFinish. It
 * passes the backup set name, the event text and the scheduler's logger, obtained through static
 * accessors.
 */
package unnamed;

class TaskEventRelay extends NullListener
{
   
  /** 绑定到当前定时调度器 */
  private final BackupScheduler owner;
   
  TaskEventRelay(BackupScheduler owner)
  {
    this.owner = owner;
  }
   
   /** @see NullListener#onStart(TransferEvent) */
   public final void onStart(TransferEvent ev)
   {
      owner.logStart(BackupScheduler.accessBackupSet(owner).getName(),
                     ev.toString(),
                     BackupScheduler.accessLogger(owner));
   }
   
   /** @see NullListener#onFinish(TransferEvent) */
   public final void onFinish(TransferEvent ev)
   {
	   owner.logFinish(BackupScheduler.accessBackupSet(owner).getName(), 
			           ev.toString(),
			           BackupScheduler.accessLogger(owner));
   }
}
