/*
 * Reads framed messages in a loop and puts each on the queue, stopping when the owner is finished
 * or told to stop, or right after queueing a Type4Header. Each read refreshes the timeout checker,
 * adds its size to the shared TrafficMonitor and then throttles. On an exception during an active
 * transfer it reports the error and raises the shared lost-connection count, which ends the output
 * sender.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
  * Thread which reads the messages of one connection into the processor's queue; ends after the
  * end message, or on a read error (which also ends the connection's output sender)
  */
class ReceiverInputReader implements Runnable {
	private final ReceiverBase owner;
	private CountingInputStream in;
	private byte connectMode;
	private MessageQueue queue;
	private TrafficMonitor counter;
	private TimeoutChecker timeoutChecker;
	private ResponseHandler rh;
	ReceiverInputReader(ReceiverBase owner, InputStream in, byte connectMode, MessageQueue queue, TrafficMonitor counter, TimeoutChecker timeoutChecker, ResponseHandler rh) {
		this.owner = owner;
		this.in = new CountingInputStream(in);
		this.connectMode = connectMode;
		this.queue = queue;
		this.counter = counter;
		this.timeoutChecker = timeoutChecker;
		this.rh = rh;
	}
	public final void run() {
		String threadName = Thread.currentThread().getName();
		try {
			while (!this.owner.finished && !this.owner.stopRequested) {
				// The difference in the stream's count gives the message's size on the wire: 40
				// bytes before and 95 after counts 55.
				int before = this.in.bytesRead;
				ProtocolCommands msg = ProtocolCommands.readMessage(this.in, this.connectMode, this.owner.config.getProtocolOptions());
				this.owner.touch(this.timeoutChecker);
				long n = this.in.bytesRead - before;
				// Locked because the output sender updates the same counter from its own thread.
				synchronized (this.counter) {
					this.counter.currentBytes += n;
					this.counter.totalBytes += n;
					this.counter.currentRequests++;
				}
				this.queue.put(msg);
				ReceiverBase.throttleFor(this.owner, this.owner.config.getTrafficLimit(), this.counter.getAverageBytes());
				// The end message is queued before the loop breaks so the processor still handles
				// it.
				if (msg instanceof Type4Header) {
					break;
				}
			}
		} catch (Exception e) {
			// Exceptions after the receiver has finished or been told to stop are neither reported
			// nor counted as lost connections.
			if (!this.owner.finished && !this.owner.stopRequested) {
				this.owner.listener.onError(e);
				this.rh.lostConnections++;
			}
			try { this.in.close(); } catch (IOException x) {}
		}
		this.owner.listener.log(threadName + " Completed");
	}
}
