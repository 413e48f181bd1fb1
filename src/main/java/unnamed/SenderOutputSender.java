/*
 * Sends the commands of one connection on its own thread, paired with a SenderInputReader over the
 * same pending queue, sampler and CommandManager. Each command taken from the queue is placed in
 * pending, written, counted and reported. The loop stops after the end message, on a write error,
 * or once the reader's loss count has moved.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
  * Thread which sends the queued commands on one connection; each sent command waits in the
  * pending queue for its answer. Ends after the end message, on a write error, or when the
  * connection's reader ended.
  */
class SenderOutputSender implements Runnable {
	private final SenderBase owner;
	private CountingOutputStream out;
	private MessageQueue queue;
	private MessageQueue pending;
	private BandwidthSampler ts;
	private CommandManager cm;
	private int lost;
	SenderOutputSender(SenderBase owner, OutputStream out, byte connectMode, MessageQueue queue, MessageQueue pending, BandwidthSampler ts, CommandManager cm) {
		this.owner = owner;
		this.out = new CountingOutputStream(out);
		this.queue = queue;
		this.pending = pending;
		this.ts = ts;
		this.cm = cm;
		this.lost = cm.lostBefore;
	}
	public final void run() {
		String threadName = Thread.currentThread().getName();
		try {
			// lost holds the count recorded when this connection's reader was built; a read
			// failure increments lostConnections, the two then differ and the loop ends.
			while (!this.owner.finished && !this.owner.cancelled && this.cm.lostConnections == this.lost) {
				ProtocolCommands cmd;
				synchronized (this.queue) {
					cmd = (ProtocolCommands) this.queue.poll();
					if (cmd == null) {
						// An empty queue waits on its monitor for at most 1 s; the reader's
						// notifyAll ends the wait early, and continue rechecks the loop
						// conditions.
						this.queue.wait(1000);
						continue;
					}
				}
				// Put in pending before the write, so the entry is already there when its answer
				// arrives.
				this.pending.put(cmd);
				int before = this.out.bytesWritten;
				cmd.send(this.out, this.owner.config.getProtocolOptions());
				this.owner.touch();
				// For example, a counter at 500 before and 620 after gives 120 bytes, added under
				// the sampler's lock because the reader updates it too.
				long n = this.out.bytesWritten - before;
				synchronized (this.ts) {
					this.ts.pendingBytes += n;
					this.ts.totalBytes += n;
				}
				this.owner.listener.onMessageSent(cmd);
				SenderBase.throttleFor(this.owner, this.owner.config.getTrafficLimit(), this.ts.getAverageBytes());
				if (cmd instanceof Type4Header) {
					break;
				}
			}
		} catch (Exception e) {
			if (!this.owner.finished && !this.owner.cancelled) {
				this.owner.listener.onError(e);
			}
			try { this.out.close(); } catch (IOException x) {}
		}
		this.owner.listener.onLog(threadName + " Completed");
	}
}
