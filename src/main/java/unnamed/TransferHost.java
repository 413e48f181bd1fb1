/*
 * Callbacks a sender uses to get the task id and session key, and to report start, stop, each
 * message sent or received, errors and log text.
 */
package unnamed;

public interface TransferHost
{
	//返回当前任务ID
	public String getTaskId();
	
	public ProtocolCommands getSessionKey();
	
	//通知发送者已经启动
    public void onStart();
    
    //通知发送者已经停止
    public void onStop();
    
    //通知发送者已经发送了一个消息
    public void onMessageSent(ProtocolCommands cmd);
    
    //通知发送者收到了一个消息
    public void onMessageReceived(ProtocolCommands cmd);
    
    //通知发送者出现了错误
    public void onError(Exception e);
    
    //通知发送者一些日志内容
    public void onLog(String msg);
}
