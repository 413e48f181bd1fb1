/*
 * Takes messages from the queue and writes each in the owner's character set, adding the bytes
 * written to the shared TrafficMonitor and throttling. It runs until the owner is finished or
 * stopped, or until rh.lostConnections differs from the value saved at construction, that is,
 * until a reader has lost its connection since.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
  * Thread which sends the processor's answers on one connection; sending the end message's
  * answer finishes the receiver
  */
class ReceiverOutputSender implements Runnable {
	private final ReceiverBase owner;
	private CountingOutputStream out;
	private MessageQueue queue;
	private TrafficMonitor counter;
	private ResponseHandler rh;
	private int lost;
	ReceiverOutputSender(ReceiverBase owner, OutputStream out, byte connectMode, MessageQueue queue, TrafficMonitor counter, TimeoutChecker timeoutChecker, ResponseHandler rh) {
		this.owner = owner;
		this.out = new CountingOutputStream(out);
		this.queue = queue;
		this.counter = counter;
		this.rh = rh;
		// The count saved here is the baseline: any later increase by a reader sharing rh ends
		// this sender's loop.
		this.lost = rh.lostConnections;
	}
	public final void run() {
		String threadName = Thread.currentThread().getName();
		try {
			while (!this.owner.finished && !this.owner.stopRequested && this.rh.lostConnections == this.lost) {
				ProtocolCommands msg;
				// Polling and waiting happen under the queue's lock. The one-second wait bounds
				// each idle pass, so the stop flags are rechecked even when nothing arrives.
				synchronized (this.queue) {
					msg = (ProtocolCommands) this.queue.poll();
					if (msg == null) {
						this.queue.wait(1000);
						continue;
					}
				}
				int before = this.out.bytesWritten;
				msg.send(this.out, this.owner.config.getProtocolOptions());
				long n = this.out.bytesWritten - before;
				synchronized (this.counter) {
					this.counter.currentBytes += n;
					this.counter.totalBytes += n;
				}
				ReceiverBase.throttleFor(this.owner, this.owner.config.getTrafficLimit(), this.counter.getAverageBytes());
				// Sending a Type4Header sets finished, which ends this loop and the input reader's
				// loop as well.
				if (msg instanceof Type4Header) {
					this.owner.finished = true;
					break;
				}
			}
		} catch (Exception e) {
			// Unlike the reader, a write failure here does not raise lostConnections.
			if (!this.owner.finished && !this.owner.stopRequested) {
				this.owner.listener.onError(e);
			}
			try { this.out.close(); } catch (IOException x) {}
		}
		this.owner.listener.log(threadName + " Completed");
	}
}
