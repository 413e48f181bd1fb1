package unnamed;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

public class BackupScheduler extends BackupRunner {

	/**
	 * Evaluates to "RunBackupSet", which is passed to the child JVM as the class to run.
	 */
	private final static String runClassName = "runBackupSet".replace('r', 'R');

	/**
	 * True only until the first run(), so a missed schedule is run at most once per instance.
	 */
	private boolean firstRun = true;
	private boolean stopped = false;
	/**
	 * Used both as the sleep timer and as the wake-up that interrupt() uses to end sleeps early.
	 */
	private Signal sleeper = new Signal();
	private Object lock = new Object();

	private File installDir;

	private BackupSetInfo backupSet;

	private LiveUpdater liveUpdater;

	/** Scheduler policy for this backup set */
	private SchedulerPolicy policy;

	/** Logger */
	private LogWriter logger;

	private File tempDir;
	
	private String logPrefix;
	private JobContext jobContext;
	
	/**
	 * Constructor
	 *
	 * @param jobContext  provides the backup and temporary directories
	 * @param backupSet   the backup set to schedule
	 * @param liveUpdater to check for updates
	 * @param logger      to write log
	 */
	public BackupScheduler(JobContext jobContext, BackupSetInfo backupSet, LiveUpdater liveUpdater, LogWriter logger){
		super(jobContext);
		this.jobContext = jobContext;
		this.installDir = jobContext.getInstallDir();
		this.tempDir = jobContext.getTempDir();
		this.backupSet = backupSet;
		this.liveUpdater = liveUpdater;
		this.logger = logger;
		this.policy = new SchedulerPolicy(jobContext, this.backupSet.getId());
		
		// The prefix and the policy above use the backup set given here; setBackupSet later does
		// not change them.
		this.logPrefix = "["+ backupSet.getName() +"] ";
	}
	
	public final void setBackupSet(BackupSetInfo backupSet) {
		this.backupSet = backupSet;
	}
	
	public final BackupSetInfo getBackupSet() {
		return this.backupSet;
	}

	/**
	 * Run the schedules of the backup set until there is no further
	 * schedule or this scheduler is stopped.
	 */
	public final void run() {
		// run() holds this lock for its whole length, so interrupt() returns only after run() has
		// ended.
		synchronized (this.lock) {
			try {
				// initialize states
				this.stopped = false;
				// Clears a signal left by an earlier stop, so the first sleep is not cut short.
				this.sleeper.reset();

				if (this.firstRun) {
					// run a missed schedule first, if there is one
					long scheduledTime = getScheduledTime();
					// A missed time of 0 means there is nothing to catch up on.
					if (scheduledTime != 0) {
						runBackup(scheduledTime);
					}
				}
				this.firstRun = false;

				ScheduleEntry schedule;
				for (;;) {
					// Schedules are read again from the current backup set on every pass, so
					// setBackupSet takes effect on the next pass.
					schedule = nextSchedule();
					if (schedule == null) {
						// there is no more scheduler, so let it die nicely
						break;
					} else if (schedule.scheduledTime < 0) {
						// negative scheduledTime, so let it die nicely
						break;
					}

					// ok, we have time to sleep
					long timeToSleep = (schedule.scheduledTime - System.currentTimeMillis());

					if (this.stopped) {
						break;
					}
					
					// Example: 5,430,000 ms logs "1 hr 30 min 30 sec". A schedule already due
					// gives negative parts, and awaitTimeout then returns at once.
					String message = this.logPrefix+"Sleeping for " +
						Long.toString(timeToSleep/1000/60/60) + " hr " +
						Long.toString(timeToSleep/1000/60%60) + " min " +
						Long.toString(timeToSleep/1000%60) + " sec";
					this.logger.info(message);
					this.sleeper.awaitTimeout(timeToSleep);

					if (this.stopped) {
						break;
					}
					
					this.logger.info(this.logPrefix+"Wake up");
					runBackup(schedule.scheduleInterval);
				}
				// Set so that a later interrupt() returns without signalling.
				this.stopped = true;

			} catch (Exception e) {
				String message = this.logPrefix+"Error scheduling backup set " +
					"Reason = '" + e.getMessage() + "'.";
				this.logger.error(message);
			}//try
		}//synchronized
	}

	/**
	 * Stop this scheduler.
	 */
	public final void stop()
	{
		interrupt();
	}
	
	public final void interrupt()
	{
		if (this.stopped) {
			// there is no need to waste effort here again
			return ;
		}
		
		// initialize states
		this.stopped = true; 
		// Also cuts short the 30 second delays in runBackup. The signal stays set until the next
		// run() resets it.
		this.sleeper.signal();	

		// wait for run() to terminate and release lock
		synchronized(this.lock) {}
	}

		
	/**
	 * Return the schedule with the earliest scheduled time of the backup set.
	 * @return the earliest schedule, or null if there is none
	 */
	private final ScheduleEntry nextSchedule()
					
	{
		// Null entries are skipped and ties keep the first entry. An empty collection returns
		// null.
		Collection schedules = this.backupSet.getSchedules();
		
		ScheduleEntry earliest = null;
		
		for (Iterator iterator = schedules.iterator(); iterator.hasNext();) {
			ScheduleEntry entry = (ScheduleEntry) iterator.next();

			if (entry == null) {
				continue;
			}
			if (earliest == null || earliest.scheduledTime > entry.scheduledTime) {
				earliest = entry;
			}
		}
		return earliest;
	}	

	private final long getScheduledTime() {
		return this.backupSet.getMissedTime();
	}

	/**
	 * Check to see if there is any instance of the backup running
	 * @return <tt>true</tt> if the process is running, <tt>false</tt> otherwise
	 */
	private final boolean isRunning()
					
	{
		return this.policy.isRunning();	
	}

	/**
	 * Run the backup process if there is no running instance of it.
	 *
	 * @param scheduledTime time until which the backup may run
	 */
	private final void runBackup(long scheduledTime)
					
	{
		// This check comes before the running check, and both paths wait up to 30 s, or until
		// stopped, while run() still holds its lock.
		if (!isScheduledOnThisComputer(this.backupSet.getId())) {
			String message = this.logPrefix +
					"Skipping scheduled backup on this computer.";
			
			this.logger.info(message);
			// delay to avoid tight loop.
			this.sleeper.awaitTimeout(30*1000);
			return;
		}
	
		// Forwards task events from the child process. It is removed in the outer finally on every
		// path.
		TaskEventRelay relay =	new TaskEventRelay(this);
		EventDispatcher dispatcher	= new EventDispatcher();
		dispatcher.addListener(relay);

		try {
			// A skipped run is not retried; the next schedule goes ahead as usual.
			if (isRunning()) {
				String message = this.logPrefix +
						"Backup is still running. " +
						"Scheduled backup skipped.";
				this.logger.info(message);
				// delay to avoid tight loop.
				this.sleeper.awaitTimeout(30*1000);
				return;
			}

			//try to check update since the user may change the advance setting
			if("Auto".equals(this.jobContext.getConfigFile().getUpdateMode()))
				this.liveUpdater.checkUpdate();
			
			{
				this.logger.info("OS Name=" + System.getProperty("os.name"));
	                  this.logger.info("OS Version=" + System.getProperty("os.version"));
	                  this.logger.info(this.logPrefix+	"Start running backup");
			}

			// create a timer thread for timeout checking
			TimedRunner timer = null;
			try {
				String message;
				
		        // A deadline that is not in the future starts no TimedRunner.
		        long timeout = scheduledTime - System.currentTimeMillis();
		        
				if (timeout > 0) {
					timer = new TimedRunner(this, timeout);
					timer.start();
				}
				
                File dir = installDir.getAbsoluteFile();
                message = this.logPrefix+"Using Java vendor='"+ BackupRunner.JAVA_VENDOR + "' version='"+BackupRunner.JAVA_VERSION+"'";
                this.logger.info(message);

                // The arguments after the class name are the install directory, the set id, "FILE"
                // and the temp directory, in the same order in every branch.
                if (Platform.IS_MAC || Platform.usesLauncher) {
                    // execute the launcher directly
                    String launcher = dir.getAbsolutePath()+File.separator+super.javaExecutable;
                	ProcessLauncher.execute(new String[]{launcher, "-Xms32m", "-Xmx512m", "-Xrs", BackupRunner.JVM_OPTION, "-cp", BackupRunner.CLASSPATH, BackupScheduler.runClassName, dir.getAbsolutePath(), backupSet.getId(), "FILE", this.tempDir.getAbsolutePath()}, null, dir, dispatcher);
                } else if (Platform.isLegacyJvm) { // Determine prefix of java command
                    String javaCommand = "java";
                    String installPath = dir.getAbsolutePath();
                	// The class path joins the classes, lib and ext directories under the install
                	// directory with the platform path separator.
                	String libClassPath = installPath+File.separator+BackupRunner.APP_JAR+File.pathSeparator+
                            installPath+File.separator+BackupRunner.LIB_JAR+File.pathSeparator+
                            installPath+File.separator+BackupRunner.EXT_JAR;
                	
        			if (BackupRunner.useSmallHeap) {
        				ProcessLauncher.execute(new String[]{javaCommand, "-mx384m", BackupRunner.JVM_OPTION, "-cp", libClassPath, BackupScheduler.runClassName, dir.getAbsolutePath(), backupSet.getId(), "FILE", tempDir.getAbsolutePath()}, null, dir, dispatcher);
        			} else {
                        // This passes "-vm268435456", which is 256 MiB (2^28 bytes).
                        ProcessLauncher.execute(new String[]{javaCommand, "-mx512m", "-vm" + Long.toString(268435456L), BackupRunner.JVM_OPTION, "-cp", libClassPath, BackupScheduler.runClassName, dir.getAbsolutePath(), backupSet.getId(), "FILE", tempDir.getAbsolutePath()}, null, dir, dispatcher);
        			}
                } else {
                    ProcessLauncher.execute(new String[]{"java", "-Xms32m", "-Xmx512m", "-Xrs", BackupRunner.JVM_OPTION, "-cp", BackupRunner.CLASSPATH, BackupScheduler.runClassName, dir.getAbsolutePath(), backupSet.getId(), "FILE", tempDir.getAbsolutePath()}, null, dir, dispatcher);
                }
				
			} catch (Exception e) {
				// Launch errors are only logged; "Finished running backup" is logged in every
				// case.
				String message = this.logPrefix + 
									"Error running backup set " + 
									"Reason = '" + e.getMessage() + "'.";
				
				this.logger.error(message);
			} finally {
				if (timer != null) {	
					timer.timer.signal();
				}
				this.logger.info(this.logPrefix+"Finished running backup");
			}
			
			
		} finally {
			//try to check update since the user may change the advance setting
			if("Auto".equals(this.jobContext.getConfigFile().getUpdateMode()))
				this.liveUpdater.checkUpdate();
			dispatcher.removeListener(relay);
		}
	}

	// accessors for helper classes
	static final SchedulerPolicy accessPolicy(BackupScheduler owner) {
		return owner.policy;
	}

	static final BackupSetInfo accessBackupSet(BackupScheduler owner) {
		return owner.backupSet;
	}

	static final LogWriter accessLogger(BackupScheduler owner) {
		return owner.logger;
	}

}
