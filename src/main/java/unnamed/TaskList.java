package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The schedulers of the service, each on its own thread; MonitorThread watches them.
 */
public class TaskList implements TaskContainer {
	private LinkedList items = new LinkedList();
	private LinkedList threads = new LinkedList();

	/**
	 * Starts the scheduler on a thread of its own and keeps it.
	 * @param task the scheduler of one backup set
	 * @param threadName name of its thread
	 */
	public final synchronized void add(BackupRunner task, String threadName) {
		Thread thread = new Thread(task, threadName);
		this.items.add(task);
		this.threads.add(thread);
		thread.start();
	}

	/**
	 * @return true when every scheduler thread has ended
	 */
	public final synchronized boolean isFinished() {
		for (Iterator it = this.threads.iterator(); it.hasNext();) {
			if (((Thread) it.next()).isAlive()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Stops every scheduler.
	 */
	public final synchronized void stop() {
		for (Iterator it = this.items.iterator(); it.hasNext();) {
			((BackupRunner) it.next()).stop();
		}
	}

	/**
	 * Releases the schedulers; database schedulers end their spool and upload threads.
	 */
	public final synchronized void close() {
		for (Iterator it = this.items.iterator(); it.hasNext();) {
			Object task = it.next();
			if (task instanceof BackupScheduler2) {
				((BackupScheduler2) task).shutdown();
			}
		}
		this.items.clear();
		this.threads.clear();
	}
}
