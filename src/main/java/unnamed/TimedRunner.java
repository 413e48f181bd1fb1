/*
 * One-shot thread: run waits on its Signal with delay milliseconds as the timeout, then calls
 * runNow once on the owner's policy.
 */
package unnamed;

/**
 * 延迟指定的时间后触发一次调度。
 */
class TimedRunner extends Thread 
{
	private final BackupScheduler owner;

	Signal timer;
	private long delay;

	public TimedRunner(BackupScheduler owner, long delay) 
	{
		this.owner = owner;
		this.timer = new Signal();
		this.delay = delay;
	}

	public final void run() 
	{
		//阻塞delay毫秒
		timer.awaitTimeout(delay);  
		
		//触发调度
		BackupScheduler.accessPolicy(owner).runNow();
	}

}
