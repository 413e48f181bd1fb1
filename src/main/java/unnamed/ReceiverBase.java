package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

public abstract class ReceiverBase implements Runnable {
	protected ConnectionSettings config;
	protected TransferContext listener;
	protected ThreadGroup workers;
	protected boolean finished;
	protected boolean stopRequested;

	protected Signal waiter;
	private ReceiverBase(ConnectionSettings config, TransferContext listener) {
		workers = new ThreadGroup("[ThreadGroup][IXReceiver.Workers]");
		waiter = new Signal();
		this.finished = false;
		this.stopRequested = false;

		this.config = config;
		this.listener = listener;
	}
	ReceiverBase(ConnectionSettings config, TransferContext listener, ReceiverAccess access) {
		this(config, listener);
	}
	public abstract void run();
	public void stop() {
		this.stopRequested = true;
		waiter.signal();
	}
    public final void setProgressListener(LoginRequest lsr) {
    }
    public final boolean isStopRequested() { return stopRequested; }
    /**
      * Update last activity time
      */
    protected final void touch(TimeoutChecker wt) {
    	wt.lastTime = System.currentTimeMillis();
    }
    /**
      * Start Message Handler
      * @param queue the input message queue
      * @param bq the buffer of message queue
      */
	protected final Thread startProcessor(MessageQueue queue, MessageQueue bq, ResponseHandler rh) {
		MessageDispatcher dp = new MessageDispatcher(this, queue, bq, rh);
		Thread t = new Thread(this.workers, dp, "[Thread][IXReceiver.Processor]");
		t.setPriority(Thread.NORM_PRIORITY);
		t.start();
		return t;
	}
	/**
	  * Start stream writer
	  * @param out output stream for writing
	  * @param connectMode the connect mode (0 or 1)
	  * @param sq the input message queue
	  * @param counter the byte counter watcher
	  * @param timeoutChecker the timeout checker assigned for this session
	  */
	protected final Thread startOutputSender(OutputStream out, byte connectMode, MessageQueue sq, TrafficMonitor counter, TimeoutChecker timeoutChecker, ResponseHandler rh) {
		ReceiverOutputSender os = new ReceiverOutputSender(this, out, connectMode, sq, counter, timeoutChecker, rh);
		Thread t = new Thread(this.workers, os, "[Thread][IXReceiver.OutputSender]");
		t.setPriority(Thread.NORM_PRIORITY);
		t.start();
		return t;
	}
	/**
	  * Start stream reader
	  * @param in input stream for reading
	  * @param connectMode the connect mode (0 or 1)
	  * @param sq the input message queue
	  * @param counter the byte counter watcher
	  * @param timeoutChecker the timeout checker assigned for this session
	  */
	protected final Thread startInputReader(InputStream in, byte connectMode, MessageQueue sq, TrafficMonitor counter, TimeoutChecker timeoutChecker, ResponseHandler rh) {
		ReceiverInputReader is = new ReceiverInputReader(this, in, connectMode, sq, counter, timeoutChecker, rh);
		Thread t = new Thread(this.workers, is, "[Thread][IXReceiver.InputReader]");
		t.setPriority(Thread.NORM_PRIORITY);
		t.start();
		return t;
	}
	/**
	  * Sleep to enforce the traffic limit; a limit of 0 stops the receiver, -1 means no limit
	  */
	private final void throttle(long limit, long bytesPerSecond) {
		if (limit == -1) { return; }
		if (limit == 0) {
			stop();
			return;
		}
		if (bytesPerSecond <= limit) {
			return;
		}
		long sleepTime = 45000 * (bytesPerSecond - limit) / bytesPerSecond;
		if (sleepTime < 1000) { return; }
		String threadName = Thread.currentThread().getName();
		String msg = MessageFormat.format("{0} Enforcing traffic limit {1} byte/sec. Sleeping for {2} sec...", new Object[] { threadName, NumberFormatter.format(limit), new Long(sleepTime / 1000) });
		this.listener.log(msg);
		waiter.awaitTimeout(sleepTime);
	}
	/**
	  * Factory method for Receiver
	  */
	public static final ReceiverBase create(ConnectionSettings config, TransferContext listener) throws SettingsException {
		if (config == null) { throw new SettingsException(); }
		if (config.isDirectMode()) {
			return new TransferWorker(config, listener);
		} else {
			return new DefaultReceiver(config, listener);
		}
	}
	static final void throttleFor(ReceiverBase r, long limit, long bytesPerSecond) {
		r.throttle(limit, bytesPerSecond);
	}
}
