/*
 * Runs BackupScheduler on real threads inside a temporary install folder and checks its behaviour
 * through the activity log and the ipc marker files. Each scheduler test writes config.sys, builds
 * schedules relative to the current minute, and starts the scheduler. It then polls the log for
 * the expected lines, stops the scheduler and asserts that its thread ended within 2 s. The last
 * test calls BackupSetInfo.getMissedTime directly, without a thread.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BackupSchedulerTest {

	@TempDir
	File dir;

	private LogWriter log;

	/** An install folder with the config.sys lines given; opens its logs */
	private JobContext install(String config) throws IOException {
		new File(dir, "config").mkdirs();
		// config.sys always starts with ID=user1, and the test's own lines follow, such as
		// RUN-SCHEDULE-1=N.
		Files.writeString(new File(dir, Constants.configFilePath).toPath(), "ID=user1\n" + config);
		// The log is kept in a field so that closeLog can close it after each test.
		this.log = new LogWriter(new File(dir, Constants.activityLogPath), new File(dir, Constants.errorLogPath));
		return new JobContext(dir);
	}

	@AfterEach
	void closeLog() {
		if (this.log != null) {
			this.log.close();
		}
	}

	/** A schedule of the set, due at the minute of c, open for duration hours (-1 = no end) */
	static ExpiryInfo schedule(String setId, Calendar c, String duration) {
		// %tF writes the date as yyyy-MM-dd, and hour and minute are passed as decimal strings
		// without seconds, so the schedule falls at the start of c's minute.
		return new ExpiryInfo(setId, "Daily", String.format("%tF", c), "" + c.get(Calendar.HOUR_OF_DAY),
				"" + c.get(Calendar.MINUTE), duration, "FILE");
	}

	static Calendar minutesFromNow(int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, minutes);
		return c;
	}

	/** A set whose schedule came due a minute ago and is still open: it is run at once */
	static BackupSetInfo missedSet(String id) {
		BackupSetInfo set = new BackupSetInfo(id, "Set " + id, "FILE");
		set.addSchedule(schedule(id, minutesFromNow(-1), "1"));
		return set;
	}

	/** Waits until the activity log holds the text, then returns the log */
	private String waitForLog(String text) throws Exception {
		File file = new File(dir, Constants.activityLogPath);
		// Rereads the whole file every 50 ms for up to 15 s; on timeout the test fails and shows
		// the log as it stands.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			String activity = Files.readString(file.toPath());
			if (activity.contains(text)) {
				return activity;
			}
		}
		fail("No '" + text + "' in the log:\n" + Files.readString(file.toPath()));
		return null;
	}

	private Thread start(BackupScheduler scheduler) {
		Thread thread = new Thread(scheduler);
		thread.start();
		return thread;
	}

	@Test
	void runsMissedScheduleThenSleepsUntilNext() throws Exception {
		BackupSetInfo set = missedSet("1");
		// A second schedule 24 hours ahead at minute precision: after the missed run, the
		// remaining wait is expected in the log as 23 hr 59 min.
		set.addSchedule(schedule("1", minutesFromNow(24 * 60), "1"));
		BackupScheduler scheduler = new BackupScheduler(install(""), set, null, this.log);
		Thread thread = start(scheduler);

		String activity = waitForLog("[Set 1] Sleeping for 23 hr 59 min");
		scheduler.stop();
		thread.join(2000);
		assertFalse(thread.isAlive());
		String[] inOrder = {"[Set 1] Start running backup", "[Set 1] Using Java vendor=",
				"[Set 1] Backup set 1, type FILE, install folder " + dir.getPath(), "[Set 1] Backup done after 3",
				"[Set 1] Exit code = 0", "[Set 1] Finished running backup", "[Set 1] Sleeping for 23 hr 59 min"};
		// Each search starts where the previous line was found, so the lines must appear in this
		// order, not merely somewhere in the log.
		int at = 0;
		for (int i = 0; i < inOrder.length; i++) {
			at = activity.indexOf(inOrder[i], at);
			assertTrue(at >= 0, inOrder[i] + " missing or out of order in\n" + activity);
		}
		// The running marker must be gone once the run has finished.
		assertFalse(new File(dir, "ipc/BackupSet/1/running").exists());
	}

	@Test
	void endOfWindowStopsRun() throws Exception {
		BackupScheduler scheduler = new BackupScheduler(install(""), missedSet("1"), null, this.log);
		Thread thread = start(scheduler);
		// The stop is requested only after this line shows that the run is under way.
		waitForLog("[Set 1] Created ");
		// what runBackup's timer does when the window closes
		new TimedRunner(scheduler, 0).start();

		String activity = waitForLog("[Set 1] Finished running backup");
		assertTrue(activity.contains("[Set 1] Stopped on request"), activity);
		thread.join(2000);
		assertFalse(thread.isAlive());
		// The stop marker must be removed after the run has ended on it.
		assertFalse(new File(dir, "ipc/BackupSet/1/stop").exists());
	}

	@Test
	void skipsSetNotScheduledHereOrStillRunning() throws Exception {
		// RUN-SCHEDULE-1=N keeps set 1 from running on this computer, while the running marker
		// made for set 2 makes that set look still running.
		JobContext context = install("RUN-SCHEDULE-1=N\n");
		new File(dir, "ipc/BackupSet/2").mkdirs();
		new File(dir, "ipc/BackupSet/2/running").createNewFile();
		BackupScheduler notHere = new BackupScheduler(context, missedSet("1"), null, this.log);
		BackupScheduler running = new BackupScheduler(context, missedSet("2"), null, this.log);
		Thread t1 = start(notHere);
		Thread t2 = start(running);

		waitForLog("[Set 1] Skipping scheduled backup on this computer.");
		String activity = waitForLog("[Set 2] Backup is still running. Scheduled backup skipped.");
		// stop() cuts the 30 s pause after a skip short
		notHere.stop();
		running.stop();
		t1.join(2000);
		t2.join(2000);
		assertFalse(t1.isAlive() || t2.isAlive());
		// Neither skip may have started a backup.
		assertFalse(activity.contains("Start running backup"), activity);
	}

	@Test
	void missedTimeIsFirstOpenWindow() throws Exception {
		// From second 58 on, sleeping 2.5 s moves the test into the next minute, so noEnd is built
		// and checked within one minute.
		if (Calendar.getInstance().get(Calendar.SECOND) >= 58) {
			// the no-end schedule below counts as missed only within its minute
			Thread.sleep(2500);
		}
		ExpiryInfo open = schedule("1", minutesFromNow(-1), "1");
		ExpiryInfo noEnd = schedule("1", minutesFromNow(0), "-1");
		BackupSetInfo set = new BackupSetInfo("1", "Set 1", "FILE");
		set.addSchedule(schedule("1", minutesFromNow(-2 * 60), "1"));
		// Only a window that closed an hour ago is present, so no window is open and the result is
		// 0.
		assertEquals(0, set.getMissedTime());

		set.addSchedule(open);
		set.addSchedule(noEnd);
		assertTrue(open.getExpiryTime() > System.currentTimeMillis());
		// open was added first and is still open, so its expiry time is returned even though noEnd
		// is open too.
		assertEquals(open.getExpiryTime(), set.getMissedTime());

		BackupSetInfo other = new BackupSetInfo("2", "Set 2", "FILE");
		other.addSchedule(noEnd);
		other.addSchedule(open);
		// With the same schedules in the other order, the no-end schedule comes first and gives
		// -1.
		assertEquals(-1, other.getMissedTime());
	}
}
