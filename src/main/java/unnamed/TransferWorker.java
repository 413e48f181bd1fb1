package unnamed;

import com.ahsay.afc.net.IXProtocol;
import com.ahsay.afc.net.SSLSocket;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.MessageFormat;

/**
 * Worker thread of the receiver.
 * Once the thread is up, it makes a connection to the remote host, authenticates itself,
 * then starts the sender and reader threads and waits for them to end.
 * This is repeated until the worker is finished or stopped.
 */
public class TransferWorker extends ReceiverBase {

	/** The socket connection to the remote host */	
	private Socket socket = null;
	/** The InputStream for reading streaming data from remote host */
	private InputStream inputStream = null;
	/** The OutputStream for sending request and message data */
	private OutputStream outputStream = null;

	private TimeoutChecker timeoutChecker;
	private TrafficMonitor trafficMonitor;
	private ResponseHandler responseHandler;
	
	/** Thread name */
	private String threadName;

	/** Connect mode (0 or 1) */
	private byte connectMode;

	private MessageQueue sendQueue;
	private MessageQueue receiveQueue;
	
	/**
	 * Create a new TransferWorker object.
	 * @param config Receiver configuration
	 * @param listener a listener that will receive messages and errors from this thread
	 */
	public TransferWorker(ConnectionSettings config, TransferContext listener) {
		super(config, listener, null);
		// override finished
		super.finished = false;
		// Both queues are sized from the same queue size setting and are created once, so queued
		// messages survive reconnects.
		sendQueue = new SyncMessageQueue(config.getQueueSize());
		receiveQueue = new SyncMessageQueue(config.getQueueSize());
		timeoutChecker = new TimeoutChecker(this, null);
		responseHandler = new ResponseHandler(this, null);
		trafficMonitor = new TrafficMonitor(this);
		// The monitor thread starts here, and its startTime was set just above, so the final
		// throughput includes any time before run() begins.
		Thread t = new Thread(trafficMonitor, "[Thread][IXReceiver.TrafficLogger]");
		t.setPriority(Thread.NORM_PRIORITY);
		t.start();
	}

	/**
	 * Start the thread. 
	 * It will make a connection to the remote host, authenticate itself,
	 * and run the sender and reader until they end, reconnecting
	 * until the worker is finished or stopped.
	 */
	public final void run() {
		// Kept for the completion message at the end of run().
		threadName = Thread.currentThread().getName();
		
		// start timeout checking thread
		Thread t = new Thread(super.workers, timeoutChecker, "[Thread][IXReceiver.TimeoutChecker]");
		// The timeout checker runs in the workers thread group for the worker's whole life, across
		// all reconnects.
		t.setPriority(Thread.NORM_PRIORITY);
		t.start();
		
		// The processor is started once and shares the queues with every connection's sender and
		// reader.
		startProcessor(receiveQueue, sendQueue, responseHandler);

		// Each pass is one connection. Only finished or stopRequested ends the loop; any other
		// failure is reported and a new connection is tried at once.
		while (true) {
			if (super.finished || super.stopRequested) {
				break;
			}

			try {
				// create connection
				openConnection();

				try {
					// This must come before starting the sender and reader, because it sets
					// connectMode, which both of them receive.
					authenticate();

					// start the sender and the reader on the socket
					Thread sender = startOutputSender(outputStream, connectMode, sendQueue, trafficMonitor, timeoutChecker, responseHandler);
					Thread receiver = startInputReader(inputStream, connectMode, receiveQueue, trafficMonitor, timeoutChecker, responseHandler);

					// wait for the sender and the reader to end
					sender.join();
					receiver.join();

				} finally {
					// Streams are closed after both threads end, or at once if authentication
					// fails, so each new pass opens a fresh socket.
					closeStreams();
				}
				continue;
			} catch (Exception e) {
				// Errors raised while stopping are expected, for example from closed queues, and
				// are not reported.
				if (super.finished || super.stopRequested) {
					break;
				} else {
					listener.onError(e);
					continue;
				}
			}
		}//while

		// clean up
		timeoutChecker.stopChecking();
		
		// Wakes the TrafficMonitor, which waits on this signal, so it sees the stop and exits now
		// instead of at its next 2 second tick.
		super.waiter.signal();
		
		// Rate per second is totalBytes * 1000 / elapsed ms (at least 1). For example, 5,000,000
		// over 10,000 ms gives 500,000.
		String speed = NumberFormatter.format(trafficMonitor.totalBytes * 1000 / Math.max(1, System.currentTimeMillis() - trafficMonitor.startTime));
		// Whole seconds, truncated; for example, 10,999 ms gives 10.
		long secs = (System.currentTimeMillis() - trafficMonitor.startTime) / 1000;
		String message = MessageFormat.format("{0} Completed. Total {1} byte in {2} sec ({3} byte/sec)", threadName, 
		                   new Long(trafficMonitor.totalBytes), new Long(secs), speed );

		listener.log(message);
	}

	/**
	 * Authenticate the connection according to the connect mode.
	 * @throws IOException
	 */
	private final void authenticate()  throws IOException {
		// Read again on every connection, so a changed mode applies to the next attempt.
		connectMode = super.config.getConnectMode();
	
		// In mode 0, only a RetryConnect reply counts as refusal; any other message is accepted.
		// On refusal the worker is stopped before the exception is thrown.
		if (connectMode == 0) {
			// send preamble
			ProtocolCommands.sendPreamble(outputStream, super.config.getProtocolOptions());
			// send login request
			LoginRequest loginRequest = new LoginRequest(responseHandler.getCommand(), responseHandler.getVersion(), connectMode);
			loginRequest.addParam("IX_USER", super.config.getUser());
			loginRequest.addParam("IX_PWD", super.config.getPassword());
			loginRequest.send(outputStream, super.config.getProtocolOptions());
			// parse response
			if (ProtocolCommands.readMessage(inputStream, connectMode, super.config.getProtocolOptions()) instanceof RetryConnect) {
				// close connection immediately
				this.stop();
				throw new DefaultTransferException();
			}
		} else if (connectMode == 1) {
			// In mode 1 no reply is read, so a rejected login only shows up later through the
			// reader.
			ProtocolCommands.sendConnectRequest(outputStream, super.config.getUser(), super.config.getPassword(), super.config.getProtocolOptions());
			// no need to read back the response
		} else {
			// An unknown mode fails only this attempt; run() reports it and tries again.
			throw new TransferException("Invalid connect mode");
		}

	}

	/**
	 * Open the connection and setup data streams.
	 * If there is a HTTP/SOCK proxy, tunnel to remote host thru the proxy using one of 
	 * the protocol. Otherwise just open a connection directly.
	 * 
	 */
	private final void openConnection() throws IOException {	
		final String host = super.config.getHost();
		final int port = super.config.getPort();
		final String proxyHost = super.config.getProxyHost();
		final int proxyPort = super.config.getProxyPort();
		final String proxyType = super.config.getProxyType();
		final String proxyUser = super.config.getProxyUser();
		final String proxyPassword = super.config.getProxyPassword();
	
		// proxyType must be exactly "HTTP" or "SOCK", case-sensitive. Any other value, including
		// null, means a direct connection, with or without SSL.
		try {
			// open socket, through proxy if necessary
			if (super.config.isSslEnabled()) {		
				SSLSocket sslSocket = SSLSocket.getInstance();
				if ("HTTP".equals(proxyType)) {
					this.socket = sslSocket.getSSLSocketThruProxy(host, port, proxyHost, proxyPort, proxyUser, proxyPassword);
				} else if ("SOCK".equals(proxyType)) {
					this.socket = sslSocket.getSSLSocketThruSocks(host, port, proxyHost, proxyPort, proxyUser, proxyPassword);
				} else {
					this.socket = sslSocket.getSSLSocket(host, port);
				}
			} else {
				if ("HTTP".equals(proxyType)) {
					this.socket = IXProtocol.getSocketThruProxy(host, port, proxyHost, proxyPort, proxyUser, proxyPassword);
				} else if ("SOCK".equals(proxyType)) {
					this.socket = IXProtocol.getSocketThruSocks(host, port, proxyHost, proxyPort, proxyUser, proxyPassword);
				} else {
					this.socket = new Socket(host, port);
				}
			}
			
			// The timeout is cast to int, so values above Integer.MAX_VALUE wrap. A value of 0
			// means reads never time out.
			this.socket.setSoTimeout((int)super.config.getTimeout());
			// setup in/out streams
			this.outputStream = this.socket.getOutputStream();
			// Only the input side is buffered; writes go straight to the socket stream.
			this.inputStream = new BufferedInputStream(this.socket.getInputStream(), super.config.getBufferSize());
		} catch(ClassNotFoundException e) {
			throw new TransferException(e.getMessage());
		} catch(InstantiationException e) {
			throw new TransferException(e.getMessage());
		} catch(IllegalAccessException e) {
			throw new TransferException(e.getMessage());
		}
	}
	
	public final void stop() {
		super.stop();
		// notifyAll must be called while holding the queue's monitor. It wakes threads waiting on
		// the queue before the queue is closed.
		synchronized(this.sendQueue) {
			this.sendQueue.notifyAll();
		}
		this.sendQueue.close();
		synchronized(this.receiveQueue) {
			this.receiveQueue.notifyAll();
		}
		this.receiveQueue.close();
	}

	/**
	 * Close all the streams
	 */
	private final void closeStreams() {
		// Each close is tried on its own and its error is ignored, so one failure does not leave
		// the others open.
		try { if (outputStream != null) outputStream.close(); } catch(IOException e) {}
		try { if (inputStream != null) inputStream.close(); } catch(IOException e) {}
		try { if (this.socket != null) this.socket.close(); } catch(IOException e) {}
	}

}
