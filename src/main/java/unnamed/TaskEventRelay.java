package unnamed;

class TaskEventRelay extends NullListener
{
   
  /** 绑定到当前定时调度器 */
  private final BackupScheduler owner;
   
  TaskEventRelay(BackupScheduler owner)
  {
    this.owner = owner;
  }
   
   /** @see NullListener#onStart(TaskEvent) */
   public final void onStart(TaskEvent ev)
   {
      owner.logStart(BackupScheduler.backupSetOf(owner).getName(),
                     ev.toString(),
                     BackupScheduler.loggerOf(owner));
   }
   
   /** @see NullListener#onFinish(TaskEvent) */
   public final void onFinish(TaskEvent ev)
   {
	   owner.logFinish(BackupScheduler.backupSetOf(owner).getName(), 
			           ev.toString(),
			           BackupScheduler.loggerOf(owner));
   }
}
