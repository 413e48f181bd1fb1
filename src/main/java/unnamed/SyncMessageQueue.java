/*
 * Thread-safe bounded FIFO: every method locks the queue itself, and put waits on that lock while
 * the queue is full.
 */
package unnamed;

import java.util.LinkedList;

/**
  * Bounded first-in first-out message queue; put waits while it is full
  */
class SyncMessageQueue implements MessageQueue {
	private LinkedList items = new LinkedList();
	private int size;
	private boolean closed;
	SyncMessageQueue(int size) {
		this.size = size;
	}
	public final synchronized void put(Object o) throws InterruptedException {
		// With size 2 and two items, a third put waits until a poll frees room; a size of 0 or
		// less makes every put wait until close.
		while (!this.closed && this.items.size() >= this.size) {
			wait();
		}
		// After close, both a waiting put and a later put return without adding their item.
		if (this.closed) { return; }
		this.items.addLast(o);
		notifyAll();
	}
	public final synchronized Object poll() {
		if (this.items.isEmpty()) { return null; }
		// Wakes any putters blocked on a full queue; poll itself never waits and returns null when
		// empty.
		notifyAll();
		return this.items.removeFirst();
	}
	public final synchronized boolean isEmpty() { return this.items.isEmpty(); }
	public final synchronized void close() {
		this.closed = true;
		this.items.clear();
		notifyAll();
	}
}
