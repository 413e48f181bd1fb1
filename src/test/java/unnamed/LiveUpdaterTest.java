/*
 * Tests the update check against a local HTTP or HTTPS server that serves an index document and a
 * zip holding one file. Each test builds the zip and starts the server with start, writes the
 * index with offer, then writes config.sys and version.txt with updater and calls checkUpdate. The
 * assertions read back the unpacked file, version.txt, the activity log and the request counters.
 * start must run before offer, which checksums the zip that start builds, and before updater,
 * which reads the server's port.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LiveUpdaterTest {
	/** Key store of the test https server; CertTrustManager trusts it as the trust store. */
	static final File KEYS = new File("src/test/resources/unnamed/testkeys.jks");
	static {
		// Set in the static initializer so the property is in place before any test in this class
		// builds a LiveUpdater.
		System.setProperty("javax.net.ssl.trustStore", KEYS.getAbsolutePath());
	}

	@TempDir
	File dir;
	/**
	 * Assigned by start and stopped after each test; stop calls server.stop without a check, so
	 * every test must call start.
	 */
	HttpServer server;
	byte[] zip;
	String index;
	/**
	 * Updated by the handler on the server's thread; the tests read them only after checkUpdate
	 * has returned.
	 */
	int indexGets, zipGets;
	String query;

	@AfterEach
	void stop() {
		server.stop(0);
	}

	private void start(HttpServer s) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(bytes)) {
			z.putNextEntry(new ZipEntry("bin/new.txt"));
			z.write("new".getBytes());
		}
		zip = bytes.toByteArray();
		server = s;
		// A path ending in .zip gets the zip bytes and counts as a zip get; any other path under
		// the context gets the current index text and counts as an index get.
		s.createContext("/obs/liveUpdate/", ex -> {
			boolean isZip = ex.getRequestURI().getPath().endsWith(".zip");
			byte[] body = isZip ? zip : index.getBytes();
			if (isZip) zipGets++; else indexGets++;
			query = ex.getRequestURI().getQuery();
			// The length given is the exact body length, so the client gets a fixed-length
			// response.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		s.start();
	}

	/** index.xml offering version with the zip's real size and a CRC32 plus delta */
	private void offer(String version, long crcDelta) {
		CRC32 crc = new CRC32();
		crc.update(zip);
		// With crcDelta 0 the checksum attribute matches the zip; with 1 it is one more than the
		// real CRC32, so the download fails its check. The path falls inside the handler's context
		// and ends in .zip.
		index = "<?xml version=\"1.0\"?><index><update version=\"" + version + "\" path=\"/obs/liveUpdate/update.zip\" size=\""
				+ zip.length + "\" checksum=\"" + (crc.getValue() + crcDelta) + "\" lastModified=\"1700000000000\"/></index>";
	}

	/**
	 * config.sys names ID u1, automatic update mode, the given protocol and the server's ephemeral
	 * port.
	 */
	private LiveUpdater updater(String protocol, String localVersion) throws IOException {
		new File(dir, "config").mkdirs();
		Files.writeString(new File(dir, "config/config.sys").toPath(), "ID=u1\nUPDATE_MODE=Auto\nPROTOCOL=" + protocol
				+ "\nHOST=127.0.0.1:" + server.getAddress().getPort() + "\n");
		Files.writeString(new File(dir, "version.txt").toPath(), localVersion);
		return new LiveUpdater(new JobContext(dir), new LogWriter(new File(dir, "log/activity.log"), new File(dir, "log/error.log")));
	}

	private String read(String name) throws IOException {
		return Files.readString(new File(dir, name).toPath());
	}

	@Test
	void httpUpdateUnpacksZipAndWritesVersion() throws Exception {
		start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
		// versions compare by number: 10.0 is newer than 9.0
		offer("10.0", 0);
		updater("http", "9.0").checkUpdate();
		// query keeps only the last request's query, so this checks that the request sent the ID
		// as u=u1.
		assertEquals("u=u1", query);
		assertEquals("new", read("bin/new.txt"));
		assertEquals("10.0", read("version.txt"));
		// The downloaded zip is gone from LiveUpdate once its contents are installed.
		assertFalse(new File(dir, "LiveUpdate/update.zip").exists());
	}

	@Test
	void httpsUpdateTrustsTheTrustStore() throws Exception {
		// The server's key comes from the same store that the static block names as trust store,
		// so the client accepts the server's certificate.
		KeyStore ks = KeyStore.getInstance("JKS");
		ks.load(new FileInputStream(KEYS), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.setHttpsConfigurator(new HttpsConfigurator(ssl));
		start(s);
		offer("4.7", 0);
		updater("https", "4.6").checkUpdate();
		assertEquals("new", read("bin/new.txt"));
		assertEquals("4.7", read("version.txt"));
	}

	@Test
	void wrongChecksumInstallsNothing() throws Exception {
		start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
		offer("4.7", 1);
		updater("http", "4.6").checkUpdate();
		// The zip is fetched once, yet nothing is unpacked and version.txt keeps the local
		// version.
		assertEquals(1, zipGets);
		assertFalse(new File(dir, "bin/new.txt").exists());
		assertEquals("4.6", read("version.txt"));
	}

	@Test
	void runningBackupOrCurrentVersionDownloadsNothing() throws Exception {
		start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
		offer("4.7", 0);
		// A running marker for set 1 makes checkUpdate stop before it even fetches the index.
		File marker = new File(dir, "ipc/BackupSet/1/running");
		marker.getParentFile().mkdirs();
		marker.createNewFile();
		updater("http", "4.6").checkUpdate();
		assertEquals(0, indexGets);
		assertTrue(read("log/activity.log").contains("Backup is still running. LiveUpdate skipped."));

		marker.delete();
		// The local version equals the offered one, so the index is read but the zip is never
		// fetched.
		updater("http", "4.7").checkUpdate();
		assertEquals(1, indexGets);
		assertEquals(0, zipGets);
		assertTrue(read("log/activity.log").contains("Current version is up-to-date!"));
	}
}
