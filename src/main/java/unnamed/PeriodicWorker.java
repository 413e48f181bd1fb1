/*
 * Calls doWork on the thread that runs run(), once every periodMillis, until stop is called. stop
 * waits up to 15 seconds for run to start, then sets stopRequested, wakes the signal and
 * interrupts the thread. After that, run does one last doWork and onStop before it leaves. stop
 * then blocks on runLock until run has left, and a repeated stop returns at once.
 */
package unnamed;

public abstract class PeriodicWorker implements Runnable {

	private Object startLock = new Object();
	private Object stopLock = new Object();
	private Object runLock = new Object();

	private boolean started = false;
	private boolean stopped = false;
	private boolean stopRequested = false;
	
	private Signal wakeSignal = new Signal();
	private long periodMillis;
	private Thread thread;

	public PeriodicWorker(long millis) {
		this.periodMillis = millis;
		reset();
	}
	
	protected abstract void doWork();
	
	protected final void onInit() {
		
	}
	
	protected final void onStart() {
	
	}
	
	protected final void onStop() {
	
	}

	public final void run() {
		synchronized(this.runLock) {
			reset();
			onStart();
			onInit();
			// save running thread for external signal
			this.thread = Thread.currentThread();
			// update started flag before run
			synchronized(this.startLock) {
				this.started = true;
				this.startLock.notifyAll();
			}
			// go into run loop
			for(;;) {
				// A signal from stop cuts the wait short; a period of zero or less returns at
				// once, so doWork runs back to back.
				this.wakeSignal.awaitTimeout(this.periodMillis);
				if (this.stopRequested) {
					doWork();
					onStop();
					break;
				}
				doWork();
			}
		}
	}
	
	public final void stop() {
		synchronized(this.stopLock) {
			if (this.stopped) {
				return;
			}
			synchronized(this.startLock) {
				if (this.started == false) {
					try {
						// wait for max 15 seconds
						this.startLock.wait(15*1000L);
					} catch (InterruptedException e) {
					}
				}
				this.started = false;
			}
			this.stopRequested = true;
			this.wakeSignal.signal();
			if (this.thread != null) {
				this.thread.interrupt();
			}
			// The empty block waits until run has released runLock, so stop returns only after the
			// final doWork has finished.
			synchronized(this.runLock) {
			}
			this.stopped = true;
		}
	}

	private final void reset() {
		this.started = false;
		this.stopped = false;
		this.stopRequested = false;
		this.wakeSignal.reset();
	}
}
