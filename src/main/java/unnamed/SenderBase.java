/*
 * Base of a transfer sender: create picks the direct-mode or default subclass, and the start
 * methods launch the preloader, output sender and input reader as threads in one group. Each
 * worker gets this object plus the shared queues, sampler and command manager. Helpers such as
 * BandwidthSampler and TimeoutWatcher read its flags, lastActivity and waiter directly. stop sets
 * finished and wakes the waiter, which ends the sampler loop and cuts short any throttle sleep.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

public abstract class SenderBase implements Runnable {
	protected final long creationTime = System.currentTimeMillis();
	protected boolean paused;
	protected boolean cancelled;
	protected boolean finished;
	protected boolean stopped;
	protected ThreadGroup workers;
	protected Signal waiter;
	protected TransferHost listener;
	protected ConnectionSettings config;
	protected Thread thread;
	protected long lastActivity;
  private SenderBase(ConnectionSettings config, TransferHost listener) {
    this.workers = new ThreadGroup("[ThreadGroup][IXSender.Workers]");
    this.paused = false;
    this.cancelled = false;
    this.finished = false;
    this.stopped = false;
    this.waiter = new Signal();
  	this.config = config;
    this.listener = listener;
    this.lastActivity = System.currentTimeMillis();
  }
  /**
   * Requires a SenderAccess argument, which is not kept; all setup happens in the private
   * constructor.
   */
  SenderBase(ConnectionSettings config, TransferHost listener, SenderAccess access) {
    this(config, listener);
  }
  public abstract void run();
  protected final ConnectionSettings getConfig() { return config; }
	/**
	  * Start Preloader
	  */
	protected final Thread startPreloader(MessageQueue outQueue, MessageQueue bq, BandwidthSampler ts, CommandManager cm) {
		SenderPreloader preloader = new SenderPreloader(this, outQueue, bq, ts, cm);
		// Only the preloader thread is kept in the thread field; the other start methods just
		// return theirs.
		thread = new Thread(workers, preloader, "[Thread][IXSender.Preloader]");
		thread.setPriority(Thread.NORM_PRIORITY);
		thread.start();
		return thread;
	}
	/**
	  * Start Output Sender
	  */
	protected final Thread startOutputSender(OutputStream out, byte connectMode, MessageQueue inQueue, MessageQueue outQueue, BandwidthSampler ts, CommandManager cm) {
		SenderOutputSender os = new SenderOutputSender(this, out, connectMode, inQueue, outQueue, ts, cm);
		Thread t = new Thread(workers, os, "[Thread][IXSender.OutputSender]");
		t.setPriority(Thread.NORM_PRIORITY);
		t.start();
		return t;
	}
	/**
	  * Start Input Receiver
	  */
	protected final Thread startInputReader(InputStream in, byte connectMode, MessageQueue inQueue, MessageQueue outQueue, BandwidthSampler ts, CommandManager cm) {
		SenderInputReader is = new SenderInputReader(this, in, connectMode, inQueue, outQueue, ts, cm);
		Thread t = new Thread(workers, is, "[Thread][IXSender.InputReader]");
		t.setPriority(Thread.NORM_PRIORITY);
		t.start();
		return t;
	}
	/**
	  * Update last activity time
	  */
	protected final void touch() {
		this.lastActivity = System.currentTimeMillis();
	}
	/**
	 * A limit of -1 means no limit and 0 stops the sender. Otherwise, when the measured rate
	 * exceeds the limit, it sleeps for the share of 45 seconds equal to the excess fraction of the
	 * rate.
	 */
	private final void throttle(long limit, long bytesPerSecond) {
		if (limit == -1) { return; }
		if (limit == 0) {
			stop();
		} else if (bytesPerSecond <= limit) {
			return;
		} else {
			// For example, limit 1000 and rate 2000 give 45000 * 1000 / 2000 = 22500 ms, logged as
			// 22 sec. Rate 1010 gives 445 ms, under the 1-second floor, so there is no sleep.
			long sleepTime = 45000 * (bytesPerSecond - limit) / bytesPerSecond;
			if (sleepTime < 1000) { return; }
			String threadName = Thread.currentThread().getName();
			String msg = MessageFormat.format("{0} Enforcing traffic limit {1} byte/sec. Sleeping for {2} sec...", new Object[] { threadName, NumberFormatter.format(limit), new Long(sleepTime / 1000) });
			this.listener.onLog(msg);
        	// Sleeping on waiter lets stop() end the wait early.
        	this.waiter.awaitTimeout(sleepTime);
		}
	}
	public void stop() {
		this.finished = true;
		this.listener.onStop();
		waiter.signal();    	
	}
	/**
	  * Factory method for Sender
	  */
	public static final SenderBase create(ConnectionSettings config, TransferHost listener) throws SettingsException {
		if (config == null) { throw new SettingsException(); }
		if (config.isDirectMode()) {
			return new TransferSession(config, listener);
		} else {
			return new DefaultSender(config, listener);
		}
	}
	static final void throttleFor(SenderBase s, long limit, long bytesPerSecond) {
		s.throttle(limit, bytesPerSecond);
	}
}
