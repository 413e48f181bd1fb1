/*
 * Checks that LoginConnection posts LOGIN_NAME, PASSWORD and SEQ as a URL-encoded form to the host
 * in config.sys. It also checks that openStream returns the reply body, and that a 403 reply comes
 * back as IOException. The local handler decodes each form pair into received so the test can
 * compare the values after the round trip.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoginConnectionTest {
	@TempDir
	File dir;
	Hashtable received = new Hashtable();

	/**
	 * The anonymous subclass overrides getPath, so one server can answer both the accepted and the
	 * denied path.
	 */
	private LoginConnection login(JobContext ctx, final String path) {
		return new LoginConnection("alice", "p&ss word=1", ctx) {
			public String getPath() {
				return path;
			}
		};
	}

	@Test
	void postsFormAndReturnsReply() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/obs/login", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
			for (String pair : body.split("&")) {
				String[] kv = pair.split("=");
				// The password's '&', space and '=' arrive percent-encoded, so splitting on the
				// raw separators yields exactly one key and one value per pair.
				received.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
			byte[] reply = "WELCOME".getBytes();
			// A path ending in denied gets 403 with the same body.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().endsWith("denied") ? 403 : 200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		server.start();
		try {
			new File(dir, "config").mkdirs();
			Files.writeString(new File(dir, "config/config.sys").toPath(),
					"PROTOCOL=http\nHOST=127.0.0.1:" + server.getAddress().getPort() + "\n");
			JobContext ctx = new JobContext(dir);

			try (var in = login(ctx, "/obs/login").openStream()) {
				assertEquals("WELCOME", new String(in.readAllBytes()));
			}
			assertEquals("alice", received.get("LOGIN_NAME"));
			assertEquals("p&ss word=1", received.get("PASSWORD"));
			assertEquals("0", received.get("SEQ"));

			// A 403 reply makes openStream throw, even though a body is sent.
			assertThrows(IOException.class, () -> login(ctx, "/obs/login/denied").openStream());
		} finally {
			server.stop(0);
		}
	}
}
