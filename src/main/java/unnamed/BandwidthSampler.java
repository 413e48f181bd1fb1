/*
 * Collects per-interval transfer samples for a sender. pendingBytes and pendingTime are
 * package-visible accumulators. After each wait on the owner's waiter, normally 2 seconds, run
 * copies them into a 60-slot ring and zeroes them under this object's lock. The averages skip
 * slots still holding -1, so early readings average only the samples taken so far.
 */
package unnamed;

/**
  * Thread which samples bandwidth statistics every 2 seconds
  */
	class BandwidthSampler implements Runnable {
		private final SenderBase owner;
		final long startTime;
		long totalBytes;
		long lastTime;
		long pendingTime;
		long pendingBytes;
		private long [] byteSamples;
		private long [] durationSamples;
		private int sampleIndex;
		public BandwidthSampler(SenderBase owner) {
			this.owner = owner;
			this.byteSamples = new long[60];
			this.durationSamples = new long[60];
			this.sampleIndex = 0;
			this.startTime = System.currentTimeMillis();
			this.totalBytes = 0;
			this.lastTime = 0;
			this.pendingTime = 0;
			this.pendingBytes = 0;
			// -1 marks a slot never written, so it stays distinct from a real sample of 0.
			for (int i = 0; i < 60; i++) {
				this.byteSamples[i] = -1;
				this.durationSamples[i] = -1;
			}
		}
		public final void run() {
			String threadName = Thread.currentThread().getName();
			while (true) {
				owner.waiter.awaitTimeout(2000);
				// This check runs after the wait, so SenderBase.stop, which sets finished and
				// signals this waiter, ends the loop at once. Anything still pending since the
				// last sample is not stored.
				if (owner.finished || owner.cancelled) { break; }
				synchronized (this) {
					byteSamples[sampleIndex] = this.pendingBytes;
					durationSamples[sampleIndex] = this.pendingTime;
					this.pendingBytes = 0;
					this.pendingTime = 0;
				}
				++sampleIndex;
				sampleIndex %= 60;
			}
			owner.listener.onLog(threadName + " Completed");
		}
		public final long getAverageBytes() {
			long sum = 0;
			long n = 0;
			for (int i = 0; i < 60; i++) {
				if (byteSamples[i] == -1) { continue; }
				sum += byteSamples[i];
				++n;
			}
			if (n == 0) { return 0; }
			// This is an integer mean of the filled slots only; for example, samples 100 and 251
			// with 58 empty slots give 351 / 2 = 175.
			return (sum / n);
		}
		public final long getAverageTime() {
			long sum = 0;
			long n = 0;
			for (int i = 0; i < 60; i++) {
				if (durationSamples[i] == -1) { continue; }
				sum += durationSamples[i];
				++n;
			}
			if (n == 0) { return 0; }
			return (sum / n);
		}
	}
