/*
 * Queue contract between message threads; callers treat a null from poll as an empty queue.
 */
package unnamed;

public interface MessageQueue 
{
	public void put(Object o) throws InterruptedException;
	public Object poll();
	public boolean isEmpty();
	public void close();
}
