/*
 * Thread-safe FIFO over a LinkedList. Each method synchronizes on the queue, and put and close
 * wake threads waiting on its monitor. Once the queue is closed its items are dropped and later
 * puts are ignored.
 */
package unnamed;

import java.util.LinkedList;

/**
  * Unbounded first-in first-out message queue
  */
class LinkedMessageQueue implements MessageQueue {
	private LinkedList items = new LinkedList();
	private boolean closed;
	public final synchronized void put(Object o) throws InterruptedException {
		if (this.closed) { return; }
		this.items.addLast(o);
		notifyAll();
	}
	public final synchronized Object poll() {
		return this.items.isEmpty() ? null : this.items.removeFirst();
	}
	public final synchronized boolean isEmpty() { return this.items.isEmpty(); }
	public final synchronized void close() {
		this.closed = true;
		this.items.clear();
		notifyAll();
	}
}
