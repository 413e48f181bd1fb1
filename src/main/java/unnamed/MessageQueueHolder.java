/*
 * Owns a LinkedMessageQueue of TimedString entries: postMessage stamps text with its creation time
 * and puts it, and takeMessage polls the next entry for subclasses.
 */
package unnamed;

abstract class MessageQueueHolder {
	private MessageQueue queue;
	MessageQueueHolder() {
		this.queue = new LinkedMessageQueue();
	}
	protected final TimedString takeMessage() { return (TimedString) queue.poll(); }
	public final void postMessage(String text) {
		try {
			TimedString message = new TimedString(text);
			queue.put(message);
		} catch (InterruptedException e) {
			e.printStackTrace(System.err);
		}
	}
}
