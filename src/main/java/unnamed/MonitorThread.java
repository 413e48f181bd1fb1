/*
 * Waits in 2-second rounds until the service is stopping or its monitor reports finished. It then
 * stops and closes the monitor and finishes the service, ignoring any exception from that last
 * step.
 */
package unnamed;

public class MonitorThread extends Thread {

	private final obcs owner;

	public MonitorThread(obcs service,String threadName) {
		super(threadName);
		this.owner = service;
	}


	public final void run() {

		do {
			obcs.getSignal(owner).awaitTimeout(2000);
		} while (!obcs.isStopping(owner) && !obcs.getMonitor(owner).isFinished());

		obcs.getMonitor(owner).stop();
		obcs.getMonitor(owner).close();

		try {
			obcs.finish(owner);
		} catch (Exception e) {
			// ignored
		}


	}
}
