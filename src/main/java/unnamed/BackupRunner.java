package unnamed;

import java.io.File;

/**
 * Base of the schedulers of one backup set: the settings of the child JVM that runs the backup
 * programs, the run-schedule check of this computer and the logging of the programs' output.
 */
public abstract class BackupRunner implements Runnable {

	/** Vendor and version of the Java that runs the backup programs (this one) */
	static final String JAVA_VENDOR = System.getProperty("java.vendor");
	static final String JAVA_VERSION = System.getProperty("java.version");
	/** The one JVM option given to every backup program */
	static final String JVM_OPTION = "-Djava.awt.headless=true";
	/** Class path of the backup programs: the class path of this JVM, made absolute since they run in the install folder */
	static final String CLASSPATH = absolutePaths(System.getProperty("java.class.path"));
	/** The class path parts under the install folder, for the Mac and legacy JVM branches */
	static final String APP_JAR = "classes";
	static final String LIB_JAR = "lib";
	static final String EXT_JAR = "ext";
	/** A legacy child JVM gets the smaller heap when this JVM has less than 512 MB */
	static final boolean useSmallHeap = Runtime.getRuntime().maxMemory() < 512L * 1024 * 1024;

	/** Name of the launcher (*JW.EXE) in the install folder, or null if there is none */
	protected String javaExecutable;

	private JobContext jobContext;

	public BackupRunner(JobContext jobContext) {
		this.jobContext = jobContext;
		String[] names = jobContext.getInstallDir().list(new JwExeFilter(this));
		if (names != null && names.length > 0) {
			this.javaExecutable = names[0];
		}
	}

	private static final String absolutePaths(String classPath) {
		String[] parts = classPath.split(File.pathSeparator);
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			result.append(i == 0 ? "" : File.pathSeparator).append(new File(parts[i]).getAbsolutePath());
		}
		return result.toString();
	}

	/**
	 * Stop this scheduler.
	 */
	public abstract void stop();

	/**
	 * @return false if config.sys says RUN-SCHEDULE-<id>=N
	 */
	protected final boolean isScheduledOnThisComputer(String id) {
		return this.jobContext.getConfigFile().isRunScheduled(id);
	}

	/**
	 * Logs an output line of a backup program as "[set] line".
	 */
	final void logStart(String setName, String line, LogWriter logger) {
		logger.info("[" + setName + "] " + line);
	}

	/**
	 * Logs the end of a backup program as "[set] line".
	 */
	final void logFinish(String setName, String line, LogWriter logger) {
		logger.info("[" + setName + "] " + line);
	}
}
