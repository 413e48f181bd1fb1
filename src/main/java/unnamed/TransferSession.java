/*
 * Runs one transfer connection and reconnects until it is finished or cancelled. The constructor
 * starts a bandwidth sampler thread and a timeout watcher thread. run starts the preloader, then
 * in each round opens a socket, performs the handshake, and runs an input reader and an output
 * sender that share inQueue and outQueue. Each round waits for both threads before closing the
 * streams. stop wakes any thread waiting on either queue and closes both queues, and run ends by
 * logging total bytes and the average rate.
 */
package unnamed;

import com.ahsay.afc.net.IXProtocol;
import com.ahsay.afc.net.SSLSocket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.MessageFormat;

public class TransferSession extends SenderBase
{
   /**
    * Shared with the reader, sender and preloader threads; run reads its totalBytes and startTime
    * for the summary.
    */
   protected BandwidthSampler trafficLogger = new BandwidthSampler(this);
   private TimeoutWatcher timeoutChecker;
   private MessageQueue outQueue;
   private MessageQueue inQueue;
   private RequestInfo requestInfo = new RequestInfo(this, null);
   /**
    * Set by handshake and passed to the reader and sender, so handshake must run before they
    * start.
    */
   private byte connectMode;
   private Socket socket = null;
   private OutputStream outputStream = null;
   private InputStream inputStream = null;
   private String threadName;
   
   public TransferSession(ConnectionSettings config, TransferHost listener)
   {
      super(config, listener, null);
      // Both watcher threads start here in the constructor, before run is called. The timeout
      // watcher is placed in the workers thread group, and the sampler thread is not.
      timeoutChecker = new TimeoutWatcher(this, null);
      outQueue = new SyncMessageQueue(config.getQueueSize());
      inQueue = new SyncMessageQueue(config.getQueueSize());
      
      Thread trafficLoggerThread = new Thread(this.trafficLogger, "[Thread][IXSender.TrafficLogger]");
      trafficLoggerThread.setPriority(Thread.NORM_PRIORITY);
      trafficLoggerThread.start();

      //启动超时检查线程
      Thread timeoutThread = new Thread(workers, this.timeoutChecker, "[Thread][IXSender.TimeoutChecker]");
      timeoutThread.setPriority(Thread.NORM_PRIORITY);
      timeoutThread.start();
   }

   //循环建立连接并收发消息, 直到结束或取消
   public final void run()
   {
      threadName = Thread.currentThread().getName();
      
      startPreloader(outQueue, inQueue, this.trafficLogger, this.requestInfo);

      try
      {
         while (!finished && !cancelled)
         {
            openSocket();  //建立socket传输层
            
            try
            {
               //完成IX传输层的握手
               handshake();
               
               //启动两个线程用于读取和写出消息, 可以并发进行
               Thread inputThread = this.startInputReader(inputStream, connectMode, outQueue, inQueue, this.trafficLogger, this.requestInfo);
               // Joining both threads means the next round starts only after the reader and the
               // sender have both ended.
               Thread outputThread = this.startOutputSender(outputStream, connectMode, outQueue, inQueue, this.trafficLogger, this.requestInfo);

               //等待两个线程完成后才进入下一次循环
               inputThread.join();
               outputThread.join();
            }
            finally
            {
               // closeStreams runs even if handshake throws, so a failed round's socket is closed
               // before the exception leaves the loop.
               closeStreams();
            }
         }
      }
      catch (Exception e)
      {
         // Any exception ends the loop for good, and no further reconnect is tried.
         stop();
         listener.onLog(threadName + " " + e.getMessage());  //显示异常消息
      }
      
      // The rate is bytes times 1000 over elapsed milliseconds, with at least 1 ms to avoid
      // dividing by zero. For example, 5,000,000 bytes in 2,500 ms gives 2,000,000 byte/sec,
      // logged with 2 whole seconds.
      stop();

      //计算本次发送综合传输率: byte/sec
      String rate = NumberFormatter.format(1000 * trafficLogger.totalBytes / Math.max(1, System.currentTimeMillis() - trafficLogger.startTime));
      long secs = (System.currentTimeMillis() - trafficLogger.startTime) / 1000;
      
      String logStr = MessageFormat.format("{0} Completed. Total {1} byte in {2} sec ({3} byte/sec)", new Object[] {threadName, new Long(trafficLogger.totalBytes), new Long(secs), rate});
      
      listener.onLog(logStr);
   }
   
   //按连接模式完成登录握手
   protected final void handshake() throws IOException
   {
      // Mode 0 sends a preamble and a login request with user, password and task id, then reads
      // one reply; a RetryConnect reply stops the session and throws DefaultTransferException.
      // Mode 1 only sends a connect request and reads nothing here. Any other mode throws
      // TransferException.
      connectMode = config.getConnectMode();

      if (connectMode == 0)
      {
         ProtocolCommands.sendPreamble(outputStream, config.getProtocolOptions());

         LoginRequest req = new LoginRequest(requestInfo.getCommand(), requestInfo.getVersion(), connectMode);
         req.addParam("IX_USER", config.getUser());
         req.addParam("IX_PWD", config.getPassword());
         req.addParam("IX_TASK", listener.getTaskId());
         req.send(outputStream, config.getProtocolOptions());

         ProtocolCommands resp = ProtocolCommands.readMessage(inputStream, connectMode, this.config.getProtocolOptions());

         // 服务器要求重试连接
         if (resp instanceof RetryConnect)
         {
            stop();
            throw new DefaultTransferException();
         }
      }
      else if (connectMode == 1)
      {
         ProtocolCommands.sendConnectRequest(outputStream, config.getUser(), config.getPassword(), config.getProtocolOptions());
      }
      else
      {
         throw new TransferException("Invalid connect mode");
      }
   }
   
   //创建底层socket连接(设置等待的最长时间为: config.getTimeout())
   private final void openSocket() throws IOException
   {
      // For both SSL and plain sockets, proxyType "HTTP" connects through an HTTP proxy and "SOCK"
      // through SOCKS. Any other value, including null, connects directly.
      ConnectionSettings config = getConfig();
      String host = config.getHost();
      int port = config.getPort();
      String proxyHost = config.getProxyHost();
      int proxyPort = config.getProxyPort();
      String proxyType = config.getProxyType();
      String proxyUser = config.getProxyUser();
      String proxyPwd = config.getProxyPassword();

      // By the Socket API, a read timeout of 0 means reads wait without limit; the configured
      // value is cast to int first.
      try
      {
         //使用ssl连接
         if (config.isSslEnabled())
         {
            SSLSocket sslSocket = SSLSocket.getInstance();
            if ("HTTP".equals(proxyType))
            {
               this.socket = sslSocket.getSSLSocketThruProxy(host, port, proxyHost, proxyPort, proxyUser, proxyPwd);
            }
            else if ("SOCK".equals(proxyType))
            {
               this.socket = sslSocket.getSSLSocketThruSocks(host, port, proxyHost, proxyPort, proxyUser, proxyPwd);
            }
            else
            {
               this.socket = sslSocket.getSSLSocket(host, port);
            }
         }
         //使用非SSL的方式
         else
         {
            if ("HTTP".equals(proxyType))
            {
               this.socket = IXProtocol.getSocketThruProxy(host, port, proxyHost, proxyPort, proxyUser, proxyPwd);
            }
            else if ("SOCK".equals(proxyType))
            {
               this.socket = IXProtocol.getSocketThruSocks(host, port, proxyHost, proxyPort, proxyUser, proxyPwd);
            }
            else
            {
               this.socket = new Socket(host, port);
            }
         }
         
         //设置SOCKET等待的最长时间
         this.socket.setSoTimeout((int)config.getTimeout());
         
         //创建发送和接收使用的数据流
         this.outputStream = new BufferedOutputStream(this.socket.getOutputStream(), config.getBufferSize());  //待发送
         this.inputStream = new BufferedInputStream(this.socket.getInputStream(), config.getBufferSize());     //待接收
      }
      catch (ClassNotFoundException e)
      {
         // Reflection failures while creating the socket are rethrown as TransferException with
         // the same message.
         throw new TransferException(e.getMessage());
      }
      catch (InstantiationException e)
      {
         throw new TransferException(e.getMessage());
      }
      catch (IllegalAccessException e)
      {
         throw new TransferException(e.getMessage());
      }
   }

   public final void stop()
   {
      super.stop();
      timeoutChecker.stop();

      // notifyAll needs the queue's lock. It wakes threads waiting on the queue before the queue
      // is closed.
      synchronized (outQueue)
      {
         outQueue.notifyAll();
      }
      outQueue.close();

      synchronized (inQueue)
      {
    	  inQueue.notifyAll();
      }
      inQueue.close();
   }

   private final void closeStreams()
   {
      // Each close is tried on its own and its errors are ignored, so a failing stream does not
      // keep the others open. The null checks cover a round where openSocket failed early.
      try
      {
         if (inputStream != null)
            inputStream.close();
      }
      catch (IOException e)
      {}

      try
      {
         if (outputStream != null)
            outputStream.close();
      }
      catch (IOException e)
      {}

      try
      {
         if (socket != null)
            socket.close();
      }
      catch (IOException e)
      {}
   }
}
