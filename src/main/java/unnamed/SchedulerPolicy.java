package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Tells whether the backup program of a set runs, from its marker ipc/BackupSet/<id>/running,
 * and asks it to stop with the marker ipc/BackupSet/<id>/stop.
 */
public class SchedulerPolicy {
	private File setDir;

	public SchedulerPolicy(JobContext jobContext, String setId) {
		this.setDir = new File(jobContext.getInstallDir(), "ipc" + File.separator + "BackupSet" + File.separator + setId);
	}

	public final boolean isRunning() {
		return new File(this.setDir, "running").exists();
	}

	/**
	 * Called at the end of the backup window: asks a set that still runs to stop.
	 */
	public final void runNow() {
		if (!isRunning()) {
			return;
		}
		try {
			new File(this.setDir, "stop").createNewFile();
		} catch (IOException e) {
			// the set was removed meanwhile: nothing left to stop
		}
	}

	/**
	 * Releases the policy; it holds nothing open.
	 */
	public final void shutdown() {
	}
}
