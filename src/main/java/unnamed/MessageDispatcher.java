/*
 * Worker that takes messages from inQueue, passes each one to the owner's listener, and puts one
 * answer into outQueue, notifying a thread waiting there. An end message (Type4Header) is answered
 * with a Type4Header carrying the same request id, and the thread then exits. A null reply from
 * the listener is answered with an empty MessageCommand for the same id. The loop also ends once
 * owner.stopRequested is set.
 */
package unnamed;

class MessageDispatcher implements Runnable
{
	private MessageQueue inQueue;
	private MessageQueue outQueue;
	private ResponseHandler responseHandler;
	private String threadName;
	
	private final ReceiverBase owner;
	
	public MessageDispatcher(ReceiverBase owner, MessageQueue inQueue, MessageQueue outQueue, ResponseHandler responseHandler)
	{
		this.owner = owner;
		this.inQueue = inQueue;
		this.outQueue = outQueue;
		this.responseHandler = responseHandler;
	}
	
	public final void run()
	{
		threadName = Thread.currentThread().getName();
		
		try
		{
			for (;!owner.stopRequested;)
			{
				ProtocolCommands msg;
				
				//弹出第一条消息
				synchronized (inQueue)
				{
					// wait must be called while holding inQueue's lock. After waking, continue
					// rechecks the stop flag and polls again, which also covers spurious wakeups.
					msg = (ProtocolCommands) inQueue.poll();
					if (msg == null)
					{
						//队列为空时等待, 有新消息放入后被唤醒
						inQueue.wait();
						continue;
					}
				}
				
				//收到结束消息: 回复后退出
				if (msg instanceof Type4Header)  
				{				
					Type4Header header = new Type4Header(responseHandler.getCommand(), responseHandler.getVersion(), msg.getRequestId());
					synchronized (this.outQueue)
					{
					    //唤醒等待outQueue的线程
						outQueue.put(header);
						outQueue.notify();
						
						return;
					}
				}

				ProtocolCommands reply = owner.listener.handle(msg);
				if (reply != null)
				{
					synchronized (this.outQueue)
					{
						outQueue.put(reply);  //放入outQueue
						outQueue.notify();
					}
				}
				else
				{
					MessageCommand empty = new MessageCommand(responseHandler.getCommand(), responseHandler.getVersion(), msg.getRequestId());
					synchronized (this.outQueue)
					{
						outQueue.put(empty);
						outQueue.notify();
					}
				}
			}
		}
		catch (InterruptedException e)
		{
			owner.listener.log(threadName + " " + e.getMessage());
		}
		finally
		{
			owner.listener.log(threadName + " Completed");
		}
	}
}
