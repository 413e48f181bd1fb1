/*
 * Accepts file names ending in JW.EXE in any letter case, such as setupjw.exe, and rejects null
 * names.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts file names ending with JW.EXE
 */
class JwExeFilter implements FilenameFilter {
	private final BackupRunner owner;
	JwExeFilter(BackupRunner owner) {
		this.owner = owner;
	}
	public final boolean accept(File dir, String name) { 
		if (name != null && name.toUpperCase().endsWith("JW.EXE")) {
			return true;
		} else {
			return false;
		}
	}
}
