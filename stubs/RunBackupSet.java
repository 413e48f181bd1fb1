// Stand-in for the backup run program that the scheduler launches for a file backup set.

import java.io.File;
import java.io.IOException;

/**
 * Runs one backup of a set: marks the set running (ipc/BackupSet/<setId>/running) for a few
 * seconds, or until ipc/BackupSet/<setId>/stop appears, then removes both markers.
 * Arguments: installDir setId type tempDir.
 */
public class RunBackupSet {
	public static void main(String[] args) throws IOException, InterruptedException {
		String installDir = args[0], setId = args[1], type = args[2], tempDir = args[3];
		System.out.println("Backup set " + setId + ", type " + type + ", install folder " + installDir + ", temporary folder " + tempDir);
		File setDir = new File(installDir, "ipc" + File.separator + "BackupSet" + File.separator + setId);
		File running = new File(setDir, "running");
		File stop = new File(setDir, "stop");
		setDir.mkdirs();
		// a stop marker left from an earlier run must not end this one
		stop.delete();
		running.createNewFile();
		System.out.println("Created " + running);
		long start = System.currentTimeMillis();
		try {
			while (System.currentTimeMillis() - start < 3000 && !stop.exists()) {
				Thread.sleep(100);
			}
			System.out.println((stop.exists() ? "Stopped on request" : "Backup done") + " after " + (System.currentTimeMillis() - start) + " ms");
		} finally {
			running.delete();
			stop.delete();
			System.out.println("Removed the markers of set " + setId);
		}
	}
}
