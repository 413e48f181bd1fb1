package unnamed;

/**
 * Utility for monitoring the number of bytes downloaded and requests sent. 
 * A sample is taken every 2 seconds and the last 60 samples are kept.
 * 
 */
class TrafficMonitor implements Runnable {

	private final ReceiverBase owner;
	private long[] byteSamples;
	private long[] requestSamples;
	private int sampleIndex;
	final long startTime;
	long totalBytes;
	long lastTime;
	long currentRequests;
	long currentBytes;
	
	/** max samples to keep */
	private final static int DEFAULT_SAMPLES = 60;
	
	/**
	 * Create the TrafficMonitor using DEFAULT_SAMPLES as total samples. 
	 * @param thread the receiver whose traffic is monitored
	 */
	public TrafficMonitor(ReceiverBase thread) {
		this.owner = thread;
		byteSamples = new long[DEFAULT_SAMPLES];
		requestSamples = new long[DEFAULT_SAMPLES];
		sampleIndex = 0;
		// Fixed at construction; TransferWorker uses it for total elapsed time.
		startTime = System.currentTimeMillis();
		totalBytes = 0;
		lastTime = 0;
		currentRequests = 0;
		currentBytes = 0;
	
		for (int i = 0; i < DEFAULT_SAMPLES; i++) {	
			// -1 marks an unfilled slot, which the averages skip.
			byteSamples[i] = -1;
			requestSamples[i] = -1;
		}
	}
	
	/**
	 * Collect trafic data in every 2 sec and collect into arrays.
	 */
	public final void run() {
		String threadName=Thread.currentThread().getName();		
		
		for (;;) {
			// Wakes every 2,000 ms, or at once when the owner signals waiter at shutdown.
			owner.waiter.awaitTimeout(2000);
			
			if (owner.stopRequested || owner.finished) {
				break;
			}
			// The interval counters are read and zeroed together under this object's monitor.
			synchronized(this) {
				byteSamples[sampleIndex] = currentBytes;
				requestSamples[sampleIndex] = currentRequests;
				currentBytes = 0;
				currentRequests = 0;
			}
			// This is a ring of 60 samples, about 120 s, in which the oldest sample is
			// overwritten.
			sampleIndex++;
			// this allows us to overwrite old data
			sampleIndex = (sampleIndex % DEFAULT_SAMPLES);
		}
		owner.listener.log(threadName + " Completed");
	}
	
	/**
	 * Return the average number of bytes downloaded per second over the kept samples.
	 * @return bytes downloaded per second
	 */
	public final long getAverageBytes() {
		long total = 0;
		long counter = 0;
		for (int i = 0; i < DEFAULT_SAMPLES; i++) {
			if (byteSamples[i] != -1) {
				total = total + byteSamples[i];
				// Each sample covers 2 s, so counter is in seconds. For example, three samples of
				// 4,000 give 12,000 / 6 = 2,000 per second, truncated.
				counter = counter + 2;
			}
		}
		if (counter == 0) {
			return 0;
		}
		return (total / counter);
	}
	
	/**
	 * Return the average number of requests processed per second over the kept samples.
	 * @return requests sent per second
	 */
	public final long getAverageRequests() {
		long total = 0;
		long counter = 0;

		for (int i = 0; i < DEFAULT_SAMPLES; i++) {
			if (requestSamples[i] != -1) {
				total = total + requestSamples[i];
				counter = counter + 2;
			}
		}
		if (counter == 0) {
			return 0;
		}
		return (total / counter);
	}
}
