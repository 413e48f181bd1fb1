/*
 * Runs three OracleDBTask threads against one schedule and collects the activity log once in
 * runAtNextMinute; the tests only inspect that text. RUN-SCHEDULE-2=N in config.sys keeps set 2
 * from running here. Set 3 is shut down as soon as it logs its wake-up, and set 1 is awaited until
 * it logs that its upload finished.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Three database sets share one schedule (schedules are whole minutes, so this waits for the
 * next one): set 1 runs, set 2 is not scheduled on this computer, set 3 is shut down as it wakes.
 */
class OracleDBTaskTest {

	@TempDir
	static File dir;

	static LogWriter log;
	static String activity;

	@BeforeAll
	static void runAtNextMinute() throws Exception {
		new File(dir, "config").mkdirs();
		Files.writeString(new File(dir, Constants.configFilePath).toPath(), "ID=user1\nRUN-SCHEDULE-2=N\n");
		log = new LogWriter(new File(dir, Constants.activityLogPath), new File(dir, Constants.errorLogPath));
		JobContext context = new JobContext(dir);
		Calendar due = Calendar.getInstance();
		// Adding 63 s and zeroing the seconds gives a minute boundary 3 to 63 s ahead: at 10:15:56
		// the sum is 10:16:59, which becomes 10:16:00, 4 s away.
		due.add(Calendar.SECOND, 63);
		due.set(Calendar.SECOND, 0);
		due.set(Calendar.MILLISECOND, 0);
		// the spool and upload workers look at their queues every 10 s from their start:
		// start them so that their first look comes 2 s after the schedule
		Thread.sleep(Math.max(0, due.getTimeInMillis() - 8000 - System.currentTimeMillis()));
		OracleDBTask[] tasks = new OracleDBTask[3];
		for (int i = 0; i < 3; i++) {
			BackupSetInfo set = new BackupSetInfo("" + (i + 1), "Set " + (i + 1), "ORACLE");
			set.addSchedule(new ExpiryInfo(set.getId(), "Nightly", String.format("%tF", due),
					"" + due.get(Calendar.HOUR_OF_DAY), "" + due.get(Calendar.MINUTE), "1", "ORACLE"));
			tasks[i] = new OracleDBTask(context, set, null, log);
			new Thread(tasks[i]).start();
		}
		// Shutting down set 3 only after its wake-up line also checks that shutdown of a woken
		// task returns within 5 s.
		waitForLog("[Set 3] Wake up");
		assertTimeout(Duration.ofSeconds(5), () -> tasks[2].shutdown());
		waitForLog("[Set 2] Skipping scheduled backup on this computer.");
		waitForLog("[Set 1] Finished uploading data");
		tasks[0].shutdown();
		tasks[1].shutdown();
		activity = Files.readString(new File(dir, Constants.activityLogPath).toPath());
	}

	@AfterAll
	static void closeLog() {
		log.close();
	}

	static void waitForLog(String text) throws Exception {
		File file = new File(dir, Constants.activityLogPath);
		// Polls every 50 ms for up to 30 s, rereading the whole log each time; on timeout the
		// failure message carries the log.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			if (Files.readString(file.toPath()).contains(text)) {
				return;
			}
		}
		fail("No '" + text + "' in the log:\n" + Files.readString(file.toPath()));
	}

	@Test
	void spoolsThenUploadsSameData() {
		// The spool path captured here must reappear in the upload and deletion lines, and the
		// spooled byte count must equal the uploaded one.
		Matcher spooled = Pattern.compile("\\[Set 1\\] Spooling ORACLE data of set 1 .* to (\\S+)").matcher(activity);
		Matcher size = Pattern.compile("\\[Set 1\\] Spooled (\\d+) bytes").matcher(activity);
		assertTrue(spooled.find() && size.find(spooled.end()), activity);
		String[] inOrder = {"[Set 1] Finsihed spooling data", "[Set 1] Uploading data",
				"[Set 1] Uploading ORACLE data of set 1 from " + spooled.group(1), "[Set 1] Uploaded " + size.group(1) + " bytes",
				"[Set 1] Deleted " + spooled.group(1), "[Set 1] Finished uploading data"};
		// Each search starts where the previous line was found, so these lines must follow the
		// spooled size in exactly this order.
		int at = size.end();
		for (int i = 0; i < inOrder.length; i++) {
			at = activity.indexOf(inOrder[i], at);
			assertTrue(at >= 0, inOrder[i] + " missing or out of order in\n" + activity);
		}
		// The spool file is gone after the upload.
		assertFalse(new File(spooled.group(1)).exists());
	}

	@Test
	void skipsSetNotScheduledHere() {
		assertFalse(activity.contains("[Set 2] Spooling"), activity);
	}

	@Test
	void disposedSetSpoolsNothing() {
		assertFalse(activity.contains("[Set 3] Spooling"), activity);
		assertFalse(activity.contains("[Set 3] Uploading"), activity);
	}
}
