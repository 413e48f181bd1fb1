/*
 * Runs a SenderBase and a ReceiverBase through IXServer, which is started on a free port with user
 * alice and password secret. Host feeds the sender a fixed number of commands and records the
 * answers it receives and its log lines. Context is the receiver's handler and answers each FILE
 * with a RESULT. run drives both ends on their own threads, and total extracts the byte count from
 * a Completed log line so that the totals of both ends can be compared.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The message transfer, sender and receiver, through the stand-in server stubs/IXServer.
 */
class TransferTest {
	private static int port;

	@BeforeAll
	static void startServer() throws Exception {
		// Binding port 0 and closing the socket yields a free port, which IXServer binds again in
		// its constructor.
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		// Loaded by name because IXServer is in the unnamed package, which code in a named package
		// cannot import. Its constructor binds the port before returning.
		Runnable server = (Runnable) Class.forName("IXServer").getConstructor(String[].class)
				.newInstance((Object) new String[] { String.valueOf(port), "alice", "secret" });
		Thread t = new Thread(server);
		// A daemon thread, so the endless accept loop does not keep the JVM alive after the tests.
		t.setDaemon(true);
		t.start();
	}

	/** Hands `count` commands with a FILE parameter, then none */
	static class Host implements TransferHost {
		int count;
		Vector received = new Vector(), log = new Vector();
		Host(int count) { this.count = count; }
		public String getTaskId() { return "task"; }
		/**
		 * Each call returns a command whose request ID and FILE come from count, then decrements
		 * it: Host(3) yields file3, file2, file1, then null.
		 */
		public synchronized ProtocolCommands getSessionKey() {
			if (count == 0) return null;
			MessageCommand cmd = new MessageCommand(ProtocolCommands.PROTOCOL_VERSION, ProtocolCommands.PROTOCOL_REVISION, (byte) count);
			cmd.addParam("FILE", "file" + count--);
			return cmd;
		}
		public void onStart() { log.add("started"); }
		public void onStop() { log.add("stopped"); }
		public void onMessageSent(ProtocolCommands cmd) {}
		/**
		 * Only the RESULT parameter of each answer is recorded.
		 */
		public void onMessageReceived(ProtocolCommands cmd) { received.add(cmd.getParam("RESULT")); }
		public void onError(Exception e) { log.add("error " + e); }
		public void onLog(String msg) { log.add(msg); }
	}

	/** Answers each message with RESULT = "stored " + its FILE */
	static class Context implements TransferContext {
		Vector handled = new Vector(), log = new Vector();
		public ProtocolCommands handle(ProtocolCommands msg) {
			handled.add(msg.getParam("FILE"));
			// The answer reuses the incoming message's request ID.
			MessageCommand answer = new MessageCommand(ProtocolCommands.PROTOCOL_VERSION, ProtocolCommands.PROTOCOL_REVISION, msg.getRequestId());
			answer.addParam("RESULT", "stored " + msg.getParam("FILE"));
			return answer;
		}
		public void onError(Exception e) { log.add("error " + e); }
		public void log(String msg) { log.add(msg); }
	}

	private static ConnectionSettings settings(String password, int mode) {
		ConnectionSettings cs = new ConnectionSettings("127.0.0.1", port, "alice", password);
		cs.setConnectMode((byte) mode);
		return cs;
	}

	/** Runs both ends until they stop; the receiver may be null */
	private static void run(SenderBase sender, ReceiverBase receiver) throws Exception {
		// The receiver thread starts before the sender. Each end gets up to 20 s to stop, and a
		// thread that is still alive fails the test.
		Thread r = receiver == null ? null : new Thread(receiver, "Receiver");
		Thread s = new Thread(sender, "Sender");
		if (r != null) r.start();
		s.start();
		s.join(20000);
		assertFalse(s.isAlive(), "sender did not stop");
		if (r != null) {
			r.join(20000);
			assertFalse(r.isAlive(), "receiver did not stop");
		}
	}

	/** The byte total of the completion line in the log */
	private static long total(Vector log, String name) {
		for (int i = 0; i < log.size(); i++) {
			// The group allows thousands separators, which are stripped before parsing: "Sender
			// Completed. Total 1,234 bytes" gives 1234.
			Matcher m = Pattern.compile(name + " Completed. Total ([0-9,]+) byte").matcher((String) log.get(i));
			if (m.find()) return Long.parseLong(m.group(1).replace(",", ""));
		}
		// A log without a completion line fails the test with the whole log.
		throw new AssertionError("no completion line in " + log);
	}

	@Test
	void threeCommandsAreHandledAndAnswered() throws Exception {
		Host host = new Host(3);
		Context context = new Context();
		// the sender logs in with an answer (mode 0), the receiver without (mode 1)
		run(SenderBase.create(settings("secret", 0), host), ReceiverBase.create(settings("secret", 1), context));

		assertEquals("[file3, file2, file1]", context.handled.toString());
		assertEquals("[stored file3, stored file2, stored file1]", host.received.toString());
		// both ends count the same messages: 3 commands, 3 answers, the end message and its answer
		long sent = total(host.log, "Sender");
		// More than 100 bytes shows that real messages were counted, not just an empty exchange.
		assertTrue(sent > 100, host.log.toString());
		assertEquals(sent, total(context.log, "Receiver"));
		assertFalse(host.log.toString().contains("error"), host.log.toString());
		assertFalse(context.log.toString().contains("error"), context.log.toString());
		// the host hears that the sender stopped
		assertTrue(host.log.contains("stopped") && !host.log.contains("started"), host.log.toString());
	}

	@Test
	void bandwidthAverageCountsEachSampleOnce() throws Exception {
		SenderBase sender = SenderBase.create(settings("secret", 0), new Host(0));
		BandwidthSampler sampler = new BandwidthSampler(sender);
		// Seeds one pending sample of 1000 bytes and 40 time units before the sampler thread
		// starts.
		synchronized (sampler) {
			sampler.pendingBytes = 1000;
			sampler.pendingTime = 40;
		}
		new Thread(sampler).start();
		// the first sample is taken after 2 s, the next after 4 s
		Thread.sleep(3000);
		// At 3 s only the first sample has been taken, so each average equals the seeded value,
		// counted once.
		assertEquals(1000, sampler.getAverageBytes());
		assertEquals(40, sampler.getAverageTime());
		// Host(0) has no commands, and stopping the sender ends the test without running it.
		sender.stop();
	}

	@Test
	void wrongPasswordStopsTheSenderWithTheDefaultError() throws Exception {
		Host host = new Host(3);
		run(SenderBase.create(settings("wrong", 0), host), null);

		// The refused login ends the sender with the message of a fresh DefaultTransferException,
		// prefixed by "Sender"; the total is 0 and no answer arrives.
		assertTrue(host.log.contains("Sender " + new DefaultTransferException().getMessage()), host.log.toString());
		assertEquals(0, total(host.log, "Sender"));
		assertTrue(host.received.isEmpty());
	}

	@Test
	void loneSenderGetsNoAnswerAndEndsOnItsTimeout() throws Exception {
		Host host = new Host(2);
		ConnectionSettings cs = settings("secret", 0);
		// With a 3000 ms timeout and no receiver, the sender's reader gives up on waiting for
		// answers.
		cs.setTimeout(3000);
		// its reader times out and it connects again: the server must not pair it with its own closed connection
		run(SenderBase.create(cs, host), null);

		assertTrue(host.received.isEmpty(), host.log.toString());
		assertTrue(host.log.toString().contains("Timeout!!"), host.log.toString());
	}

	@Test
	void endMessageStopsBothEndsWithoutReachingTheHandler() throws Exception {
		Host host = new Host(0);
		Context context = new Context();
		// The modes are swapped relative to the first test. Host(0) hands the sender no command,
		// so only the end message and its answer cross, and the handler is never called.
		run(SenderBase.create(settings("secret", 1), host), ReceiverBase.create(settings("secret", 0), context));

		assertTrue(context.handled.isEmpty());
		assertTrue(host.received.isEmpty());
		assertTrue(total(context.log, "Receiver") > 0);
		assertFalse(context.log.toString().contains("error"), context.log.toString());
	}
}
