/*
 * Runs on its own thread, one per connection, next to a SenderOutputSender that shares the same
 * pending queue, command queue, BandwidthSampler and CommandManager. Each message read is counted
 * into the sampler, removes one pending entry and goes to the listener, until an end message stops
 * the owner. The reader must be built before its connection's sender, because the sender copies
 * the loss count that this constructor records.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
  * Thread which reads the answers on one connection and hands each to the host; the end
  * message's answer finishes the sender
  */
class SenderInputReader implements Runnable {
	private final SenderBase owner;
	private CountingInputStream in;
	private byte connectMode;
	private MessageQueue queue;
	private MessageQueue pending;
	private BandwidthSampler ts;
	private CommandManager cm;
	SenderInputReader(SenderBase owner, InputStream in, byte connectMode, MessageQueue queue, MessageQueue pending, BandwidthSampler ts, CommandManager cm) {
		this.owner = owner;
		this.in = new CountingInputStream(in);
		this.connectMode = connectMode;
		this.queue = queue;
		this.pending = pending;
		this.ts = ts;
		this.cm = cm;
		// Records the loss count as it stands now; a later read failure raises lostConnections
		// past it, and that is how the paired sender knows to end.
		cm.lostBefore = cm.lostConnections;
	}
	public final void run() {
		String threadName = Thread.currentThread().getName();
		try {
			while (!this.owner.finished && !this.owner.cancelled) {
				int before = this.in.bytesRead;
				ProtocolCommands msg = ProtocolCommands.readMessage(this.in, this.connectMode, this.owner.config.getProtocolOptions());
				this.owner.touch();
				// Bytes taken by this message alone; for example, a counter at 400 before and 452
				// after gives 52. The sum goes into the sampler under its lock, because the output
				// sender updates it too.
				long n = this.in.bytesRead - before;
				synchronized (this.ts) {
					this.ts.pendingBytes += n;
					this.ts.totalBytes += n;
				}
				// One pending entry is removed per message read, so answers are matched to sent
				// commands by count.
				this.pending.poll();
				if (msg instanceof Type4Header) {
					this.owner.stop();
					break;
				}
				this.owner.listener.onMessageReceived(msg);
				SenderBase.throttleFor(this.owner, this.owner.config.getTrafficLimit(), this.ts.getAverageBytes());
			}
		} catch (Exception e) {
			if (!this.owner.finished && !this.owner.cancelled) {
				this.owner.listener.onError(e);
				// the unanswered commands are lost with the connection; end its output sender too
				this.cm.lostConnections++;
				// Emptying pending and waking the queue's waiters lets the sender see the changed
				// count at once, not after its 1 s wait.
				while (this.pending.poll() != null) {}
				synchronized (this.queue) {
					this.queue.notifyAll();
				}
			}
			try { this.in.close(); } catch (IOException x) {}
		}
		this.owner.listener.onLog(threadName + " Completed");
	}
}
