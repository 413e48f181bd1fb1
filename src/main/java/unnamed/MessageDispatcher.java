package unnamed;

class MessageDispatcher implements Runnable
{
	private MessageQueue inQueue;
	private MessageQueue outQueue;
	private ResponseHandler listener;
	private String threadName;
	
	private final ReceiverBase owner;
	
	public MessageDispatcher(ReceiverBase owner, MessageQueue inQueue, MessageQueue outQueue, ResponseHandler listener)
	{
		this.owner = owner;
		this.inQueue = inQueue;
		this.outQueue = outQueue;
		this.listener = listener;
	}
	
	public final void run()
	{
		threadName = Thread.currentThread().getName();
		
		try
		{
			for (;!owner.stopRequested;)
			{
				ProtocolCommands obj;
				
				//弹出第一条消息
				synchronized (inQueue)
				{
					obj = (ProtocolCommands) inQueue.poll();
					if (obj == null)
					{
						//队列为空时等待, 有新消息放入后被唤醒
						inQueue.wait();
						continue;
					}
				}
				
				//收到结束消息: 回复后退出
				if (obj instanceof Type4Header)  
				{				
					Type4Header header = new Type4Header(listener.getUser(), listener.getPassword(), obj.getRequestId());
					synchronized (this.outQueue)
					{
					    //唤醒等待outQueue的线程
						outQueue.put(header);
						outQueue.notify();
						
						return;
					}
				}

				ProtocolCommands reply = owner.listener.handle(obj);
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
					MessageCommand empty = new MessageCommand(listener.getUser(), listener.getPassword(), obj.getRequestId());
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
