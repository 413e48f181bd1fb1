/*
 * Exercises obcs in two ways. main, run on an install folder whose only schedule started long ago,
 * must stop on its own and log that. readTimetable must merge lines by set ID and reject short
 * lines.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ObcsTest {

	@TempDir
	Path dir;

	@Test
	void endsByItselfWhenNoScheduleIsLeft() throws Exception {
		Files.createDirectories(dir.resolve("config"));
		Files.writeString(dir.resolve("config/config.sys"), "ID=1001\n");
		// The single schedule starts on a date long past, so no run is left to wait for.
		Files.writeString(dir.resolve("config/timetable.sys"), "1,Documents,FILE,Daily,2020-01-01,8,0,-1\n");
		obcs.main(new String[] {dir.toString()});
		String log = Files.readString(dir.resolve("log/activity.log"));
		assertTrue(log.contains("Scheduler stopped"), log);
	}

	@Test
	void timetableGroupsSchedulesBySetAndRefusesBadLines() throws IOException {
		File timetable = dir.resolve("timetable.sys").toFile();
		// The comment line and the blank line are skipped. The two lines of set 1 merge into one
		// BackupSetInfo with two schedules, and sets keep the order in which they first appear.
		Files.writeString(timetable.toPath(), "# sets\n1,Docs,FILE,Morning,2030-01-01,8,0,-1\n\n"
				+ "2,Orders,ORACLE,Night,2030-01-01,22,30,2\n1,Docs,FILE,Evening,2030-01-01,18,0,-1\n");
		Vector sets = obcs.readTimetable(timetable);
		assertEquals(2, sets.size());
		BackupSetInfo docs = (BackupSetInfo) sets.elementAt(0);
		assertEquals("Docs", docs.getName());
		assertEquals(2, docs.getSchedules().size());
		assertEquals("ORACLE", ((BackupSetInfo) sets.elementAt(1)).getType());

		// Six fields instead of the eight above make readTimetable throw IOException.
		Files.writeString(timetable.toPath(), "1,Docs,FILE,Morning,2030-01-01,8\n");
		assertThrows(IOException.class, () -> obcs.readTimetable(timetable));
	}
}
