/*
 * Tests single library pieces: the xor and counting streams, the settings parser, ExpiryInfo's
 * record and window, ZipExtractor, ConfigFile, and the exception messages. Each test builds its
 * input in memory or in a temporary folder and checks the results directly, without threads.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LibraryTest {

	@TempDir
	Path dir;

	@Test
	void xorAndCountingStreamsRoundTripWithOffsetsAndHighBytes() throws IOException {
		// Values of i*7 pass 127, so bytes above the signed range are carried through the streams.
		byte[] data = new byte[300];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 7);
		}
		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		CountingOutputStream counter = new CountingOutputStream(sink);
		XorOutputStream out = new XorOutputStream(counter);
		out.write(data, 10, 100);
		out.write(0xF0);
		out.write(data, 200, 50);
		out.close();
		// 100 bytes from offset 10, one single byte and 50 bytes from offset 200 make 151, so the
		// xor stream adds no bytes and drops none.
		assertEquals(151, counter.bytesWritten);

		CountingInputStream in = new CountingInputStream(new ByteArrayInputStream(sink.toByteArray()));
		DataInputStream din = new DataInputStream(new XorInputStream(in));
		byte[] back = new byte[120];
		// Reading into offset 20 of a larger array checks that offsets are honoured on the read
		// side as well.
		din.readFully(back, 20, 100);
		for (int i = 0; i < 100; i++) {
			assertEquals(data[10 + i], back[20 + i]);
		}
		// The single byte written as 0xF0 must come back as 240, not as a negative value.
		assertEquals(0xF0, din.read());
		for (int i = 0; i < 50; i++) {
			assertEquals(data[200 + i] & 0xFF, din.readUnsignedByte());
		}
		assertEquals(-1, din.read());
		// The read counter must equal the 151 bytes written, and the wrapped stream must be at its
		// end as well.
		assertEquals(151, in.bytesRead);
		assertEquals(-1, in.read());
	}

	@Test
	void settingsFileOverridesOnlyWhatItNames() throws Exception {
		File file = dir.resolve("settings.xml").toFile();
		// Only Host, Port and UseProxy are named, so Language and Protocol must keep their
		// defaults, en and HTTPS.
		Files.writeString(file.toPath(), "<Settings><Host>backup.example.test</Host><Port>8443</Port><UseProxy>Y</UseProxy></Settings>");
		SettingsParser parser = new SettingsParser(file);
		parser.parse();
		assertEquals("backup.example.test", parser.getHost());
		assertEquals("8443", parser.getPort());
		assertEquals("en", parser.getLanguage());
		assertEquals("HTTPS", parser.getProtocol());
	}

	@Test
	void expiryRecordAndOpenWindow() {
		Calendar ahead = Calendar.getInstance();
		ahead.add(Calendar.HOUR_OF_DAY, 1);
		// An hour ahead with a 2-hour duration: the record is due within the next hour, and
		// scheduleInterval holds the due time plus 7200000 ms.
		ScheduleEntry entry = expiry(ahead, "2").buildRecord();
		long due = entry.scheduledTime;
		assertTrue(due > System.currentTimeMillis() && due <= System.currentTimeMillis() + 3600000L);
		assertEquals(due + 2 * 3600000L, entry.scheduleInterval);
		// Duration -1 gives -1, and a window that has not opened yet has expiry time 0.
		assertEquals(-1, expiry(ahead, "-1").buildRecord().scheduleInterval);
		assertEquals(0, expiry(ahead, "1").getExpiryTime());

		Calendar started = Calendar.getInstance();
		started.add(Calendar.MINUTE, -2);
		// Started 2 minutes ago with a 1-hour duration: no record is built, yet the window is
		// still open, so its expiry time lies ahead.
		assertNull(expiry(started, "1").buildRecord());
		assertTrue(expiry(started, "1").getExpiryTime() > System.currentTimeMillis());
	}

	private static ExpiryInfo expiry(Calendar at, String duration) {
		String date = new SimpleDateFormat("yyyy-MM-dd").format(at.getTime());
		return new ExpiryInfo("1", "Daily", date, Integer.toString(at.get(Calendar.HOUR_OF_DAY)),
				Integer.toString(at.get(Calendar.MINUTE)), duration, "FILE");
	}

	@Test
	void zipUnpacksFoldersAndRefusesEscapingEntry() throws IOException {
		File target = dir.resolve("install").toFile();
		// A folder entry is followed by a file inside it, and each file's content is its own name.
		ZipExtractor.extract(new ByteArrayInputStream(zip("lib/", "lib/a.txt")), target);
		assertEquals("lib/a.txt", Files.readString(new File(target, "lib/a.txt").toPath()));

		// An entry that climbs out of the target must throw with a message containing outside, and
		// nothing may be written next to the target.
		IOException e = assertThrows(IOException.class,
				() -> ZipExtractor.extract(new ByteArrayInputStream(zip("../evil.txt")), target));
		assertTrue(e.getMessage().contains("outside"));
		assertFalse(dir.resolve("evil.txt").toFile().exists());
	}

	private static byte[] zip(String... names) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (String name : names) {
			zip.putNextEntry(new ZipEntry(name));
			// Folder entries, whose names end in /, get no data.
			if (!name.endsWith("/")) {
				zip.write(name.getBytes());
			}
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}

	@Test
	void configSavedAndReadBack() throws IOException {
		File file = dir.resolve("config/config.sys").toFile();
		ConfigFile config = new ConfigFile(file);
		config.setHost("127.0.0.1:8080");
		// Lowercase n still turns scheduling off for set 7, while set 8 is absent from the file
		// and counts as scheduled.
		config.setProperty("RUN-SCHEDULE-7", "n");
		config.save();
		ConfigFile reread = new ConfigFile(file);
		assertEquals("127.0.0.1:8080", reread.getHost());
		assertFalse(reread.isRunScheduled("7"));
		assertTrue(reread.isRunScheduled("8"));
	}

	@Test
	void messagesComeFromTheBundle() {
		// The no-argument constructors must yield these fixed messages.
		assertEquals("Transfer failed", new TransferException().getMessage());
		assertEquals("An error occurred during the transfer", new DefaultException().getMessage());
		assertEquals("The server refused the connection", new DefaultTransferException().getMessage());
		// Constructing CryptoConfig is expected to make a security provider named Crypto
		// available.
		new CryptoConfig();
		assertNotNull(Security.getProvider("Crypto"));
	}
}
