/*
 * Schedules and runs backups for one backup set. It sleeps until the earliest schedule entry is
 * due, then hands a timestamped WaitSignal to a spooler and an uploader, each on its own thread
 * started in the constructor. spoolData and uploadData each launch a separate Java process whose
 * main class the subclass supplies, and feed its output to a listener through a dispatcher; the
 * package static methods at the end expose them and private state to other classes in the package.
 * run() holds runLock for its whole loop, and stop() sets stopRequested, signals wakeSignal, then
 * takes runLock, so it waits for any active loop to exit. shutdown() stops the loop, then marks
 * the scheduler disposed so later spool and upload calls return at once, and stops the policy,
 * spooler and uploader.
 */
package unnamed;

import java.io.File;
import java.util.Calendar;
import java.util.Iterator;

/**
 * This class is responsible for scheduling the backups for a single Backup Set
 */
public abstract class BackupScheduler2 extends BackupRunner {
    /**
     * Main class the spool child JVM runs; spoolData puts it right after the classpath, ahead of
     * the install dir, set id, timestamp, type and temp dir arguments.
     */
    public abstract String spoolClassName();

    /**
     * Main class for the upload child JVM, placed on the command line the same way by uploadData.
     */
    public abstract String uploadClassName();

    /**
     * Taken from the job context once; its absolute form is the working directory of both child
     * processes, their first program argument and, on Windows, where the java executable is found.
     */
    private File installDir;

    /**
     * Passed as the last program argument to both child processes.
     */
    private File tempDir;

    private BackupSetInfo backupSet;

    private JobContext jobContext;

    private LogWriter logger;

    private LiveUpdater liveUpdater;

    /**
     * Built once in the constructor as "[name] " from the backup set name; setBackupSet does not
     * rebuild it.
     */
    private String logPrefix;

    /**
     * Created for this set id; uploadData asks it whether a backup is already running, and
     * shutdown() shuts it down.
     */
    private SchedulerPolicy policy;

    private Spooler spooler;

    private Thread spoolThread;

    private UploadController uploader;

    private Thread uploadThread;

    /**
     * Held by run() for its whole loop; stop() takes it only to wait until run() has released it.
     */
    private Object runLock;

    /**
     * Every pause in the loop is a timed wait on this object; run() resets it on entry and stop()
     * signals it after setting stopRequested.
     */
    private Signal wakeSignal;

    /**
     * Set by stop() and cleared at the start of each run(); the loop checks it before sleeping,
     * after waking and after each scheduled backup.
     */
    private boolean stopRequested = false;

    /**
     * Set once by shutdown(); from then on spoolData and uploadData return at their first check.
     */
    private boolean disposed = false;

    /**
     * Milliseconds of the last enqueued backup; starting at 0 means the first due run always
     * passes the 60-second guard in runScheduledBackup.
     */
    private long lastRunTime = 0;

    /**
     * Constructor for the scheduler
     *
     * @param jobContext The job context of this scheduler
     * @param backupSet  The configuration object for this Backup Set
     * @param liveUpdater The updater asked for updates in auto update mode
     * @param logger     The log writer for the output of the scheduler
     */
    public BackupScheduler2(JobContext jobContext, BackupSetInfo backupSet, LiveUpdater liveUpdater, LogWriter logger) {
        super(jobContext);
        this.wakeSignal = new Signal();
        this.runLock = new Object();
        // The Spooler and UploadController receive this scheduler and must exist before the
        // threads built around them below.
        this.spooler = new Spooler(this);
        this.uploader = new UploadController(this);
        this.jobContext = jobContext;
        this.installDir = jobContext.getInstallDir();
        this.tempDir = jobContext.getTempDir();
        this.backupSet = backupSet;
        this.logPrefix = "[" + this.backupSet.getName() + "] ";
        this.liveUpdater = liveUpdater;
        this.logger = logger;
        this.policy = new SchedulerPolicy(jobContext, this.backupSet.getId());
        this.spoolThread = new Thread(spooler, "[Thread][Spooling] BSET-ID=" + backupSet.getId());
        this.uploadThread = new Thread(uploader, "[Thread][Uploading] BSET-ID=" + backupSet.getId());
        // Both worker threads start here, before run() is ever called, and keep running until
        // shutdown() stops their runnables.
        this.spoolThread.start();
        this.uploadThread.start();
    }

    /**
     * Sets the backupSet attribute of this scheduler
     *
     * @param backupSet The new backupSet value
     */
    public final void setBackupSet(BackupSetInfo backupSet) {
        // The next nextScheduledRun() and child command lines use the new set, but logPrefix and
        // policy stay bound to the set given to the constructor.
        this.backupSet = backupSet;
    }

    /**
     * Gets the backupSet attribute of this scheduler
     *
     * @return The backupSet value
     */
    public final BackupSetInfo getBackupSet() {
        return this.backupSet;
    }

    /**
     * Main method for the scheduler thread
     */
    public final void run() {
        // Holding runLock for the whole loop is what lets stop() block until the loop has exited.
        synchronized (this.runLock) {
            try {
                // Clearing the flag and resetting the signal lets the scheduler be run again after
                // an earlier stop().
                this.stopRequested = false;
                this.wakeSignal.reset();
                while (true) {
                    // The schedule is re-read on every pass, so entries changed between runs are
                    // picked up.
                    ScheduleEntry entry = this.nextScheduledRun();
                    if (entry == null) {
                        // No schedule set
                        return;
                    } else {
                        // A negative scheduledTime ends the loop just as a missing entry does.
                        if (entry.scheduledTime < 0) {
                            // No run scheduled
                            return;
                        } else {
                            if (this.stopRequested) {
                                // Stop requested
                                return;
                            } else {
                                long currentTime = System.currentTimeMillis();
                                // Example: 3,725,000 ms until the entry is due gives 3725 s, 62
                                // min and 1 hr, logged as "1 hr 2 min 5 sec".
                                long sleepTime = (entry.scheduledTime - currentTime);
                                String sleepfor = this.logPrefix + "Sleeping for " + Long.toString(sleepTime / 1000 / 60
                                        / 60) + " hr " + Long.toString((sleepTime / 1000 / 60) % 60) + " min "
                                        + Long.toString(sleepTime / 1000 % 60) + " sec";
                                this.logger.info(sleepfor);
                                this.wakeSignal.awaitTimeout(sleepTime);
                                if (!this.stopRequested) {
                                    // No stop request, wake up from sleep
                                    this.logger.info(this.logPrefix + "Wake up");
                                    // The entry's type passes unchanged into the command lines of
                                    // both child processes.
                                    this.runScheduledBackup(entry.type);
                                    if (this.stopRequested)
                                    // Stop requested
                                    {
                                        return;
                                    }
                                } else {
                                    // Stop requested
                                    return;
                                }
                            }
                        }
                    }
                }
            } catch (Exception exception) {
                // Any exception ends the loop after being logged; leaving the synchronized block
                // then frees runLock for a waiting stop().
                this.logger.error(exception);
            }
        }
    }

    /**
     * Requests the scheduler thread to stop and waits until it has left its loop
     */
    public final void stop() {
        // A repeated call returns at once without waiting on runLock.
        if (this.stopRequested) {
            return;
        }
        this.stopRequested = true;
        // stopRequested is set before signalling, so run() sees it as soon as its wait ends.
        this.wakeSignal.signal();
        // The empty block can only be entered once run() has released runLock, so stop() returns
        // after the loop has exited.
        synchronized (this.runLock) {
        }
    }

    /**
     * Shutdown this scheduler object and release all system resources
     */
    public final void shutdown() {
        // The loop is stopped first so no new backup is enqueued, and disposed is set before the
        // workers are stopped so any spool or upload they still start returns at once.
        this.stop();
        this.disposed = true;
        this.policy.shutdown();
        this.spooler.stop();
        this.uploader.stop();
    }

    /**
     * Gets the nextScheduledRun attribute of this scheduler
     *
     * @return The nextScheduledRun value
     */
    private ScheduleEntry nextScheduledRun() {
        // An empty schedule list gives null, which makes run() return.
        ScheduleEntry result = null;
        Iterator it = backupSet.getSchedules().iterator();
        for (; it.hasNext(); ) {
            ScheduleEntry entry = (ScheduleEntry) it.next();
            // Choose the earliest one
            if (entry == null)
                continue;
            // Only a strictly earlier time replaces the current pick, so null entries are skipped
            // and ties keep the first entry seen; times 500, 300, 300 pick the second entry.
            if ((result != null) && (result.scheduledTime <= entry.scheduledTime)) {
                continue;
            }
            result = entry;
        }
        return result;
    }

    private boolean isBackupRunning() {
        return policy.isRunning();
    }

    private void runScheduledBackup(String type) throws InterruptedException {
        // When this computer is not set to run the set, the run is logged as skipped and the loop
        // pauses 30 seconds.
        if (isScheduledOnThisComputer(backupSet.getId())) {
            long currentTime = System.currentTimeMillis();
            // Keeps enqueues at least 60 seconds apart: with lastRunTime 1,000,000 and now
            // 1,030,000, 1,060,000 is not <= 1,030,000, so nothing is queued.
            if (this.lastRunTime + 60000 <= currentTime) {
                this.lastRunTime = currentTime;
                // One timestamp names both the spool and the upload of this run.
                String tstamp = currentTimestamp();
                WaitSignal signal = new WaitSignal(this, tstamp, type);
                // The same WaitSignal goes to both queues, so the spooler and uploader share one
                // object for this run.
                spooler.enqueue(signal);
                uploader.enqueue(signal);
                // Both branches pause 60 seconds on wakeSignal before run() re-reads the schedule.
                this.wakeSignal.awaitTimeout(60000);
            } else {
                this.wakeSignal.awaitTimeout(60 * 1000);
            }
        } else {
            String skipRun = this.logPrefix + "Skipping scheduled backup on this computer.";
            this.logger.info(skipRun);
            this.wakeSignal.awaitTimeout(30 * 1000);
        }
    }

    /**
     * Spools the raw data of all backup tasks into the local zip.
     *
     * @param timeSuffix The timestamp suffix of this spooling
     * @param type       The type of this backup
     */
    private void spoolData(String timeSuffix, String type) {
        // The listener is registered on a dispatcher made for this call only; the outer finally
        // removes it even when the method returns early because the scheduler is disposed.
        ReceiverListener receiver = new ReceiverListener(this);
        EventDispatcher dispatcher = new EventDispatcher();
        dispatcher.addListener(receiver);
        try {
            if (disposed) {
                return;
            }
            this.logger.info("OS Name=" + System.getProperty("os.name"));
            this.logger.info("OS Version=" + System.getProperty("os.version"));
            this.logger.info(this.logPrefix + "Using Java vendor='" + JAVA_VENDOR + "' version='" + JAVA_VERSION + "'");
            this.logger.info(this.logPrefix + "Spooling data ...");
            try {
                File appUserDir = this.installDir.getAbsoluteFile();
                String[] command = null;
                // Windows runs the java executable named by the base class inside the install
                // directory; macOS runs "java" from the path with a classpath of three jars in the
                // install directory joined by the path separator; other systems run "java" with
                // CLASSPATH.
                if (Platform.IS_WINDOWS || Platform.IS_WINDOWS_NT) {
                    command = new String[]{
                            appUserDir.getAbsolutePath() + File.separator + super.javaExecutable, "-Xms32m", "-Xmx512m", "-Xrs",
                            JVM_OPTION, "-cp", CLASSPATH, this.spoolClassName(), appUserDir.getAbsolutePath(),
                            this.backupSet.getId(), timeSuffix, type, this.tempDir.getAbsolutePath()};
                } else if (Platform.IS_MAC) {
                    String javaCmd = "java";
                    String installPath = appUserDir.getAbsolutePath();
                    String cp = installPath + File.separator + APP_JAR + File.pathSeparator
                            + installPath + File.separator + LIB_JAR + File.pathSeparator
                            + installPath + File.separator + EXT_JAR;
                    command = new String[]{
                            javaCmd, "-Xms32m", "-Xmx512m", "-Xrs",
                            JVM_OPTION, "-cp", cp, this.spoolClassName(), appUserDir.getAbsolutePath(),
                            this.backupSet.getId(), timeSuffix, type, this.tempDir.getAbsolutePath()};
                } else {
                    command = new String[]{"java", "-Xms32m", "-Xmx512m", "-Xrs", JVM_OPTION, "-cp", CLASSPATH,
                            this.spoolClassName(), appUserDir.getAbsolutePath(),
                            this.backupSet.getId(), timeSuffix, type, this.tempDir.getAbsolutePath()};
                }
                // Output of the child process reaches the ReceiverListener through the dispatcher.
                ProcessLauncher.execute(command, null, appUserDir, dispatcher);
            } catch (InterruptedException ex) {
                // Restores the interrupt flag so the calling thread can still see it, since this
                // method declares no InterruptedException.
                Thread.currentThread().interrupt();
            } catch (Exception ex) {
                // Other failures are logged, not thrown, so callers of spoolData see no exception.
                String message = this.logPrefix + "[DBBackupSetScheduler.spoolData] Error spooling data. "
                        + "Reason = '" + ex.getMessage() + "'.";
                this.logger.error(message);
            } finally {
                // Logged on every path, including after an error.
                this.logger.info(this.logPrefix + "Finsihed spooling data");
            }
        } finally {
            dispatcher.removeListener(receiver);
        }
    }

    /**
     * Uploads the raw data of all backup tasks.
     *
     * @param timeSuffix The timestamp suffix of this spooling
     * @param type       The type of this backup
     */
    private void uploadData(String timeSuffix, String type) throws InterruptedException {
        SenderListener sender = new SenderListener(this);
        EventDispatcher dispatcher = new EventDispatcher();
        dispatcher.addListener(sender);
        try {
            if (disposed) {
                return;
            }
            // A backup already in progress makes this call log, pause 30 seconds on wakeSignal and
            // skip the upload.
            if (isBackupRunning()) {
                String message = this.logPrefix + "Backup is still running. Scheduled backup skipped.";
                this.logger.info(message);
                this.wakeSignal.awaitTimeout(30 * 1000);
                return;
            }
            // In "Auto" update mode, updates are checked here and again in the outer finally; that
            // second check also runs when the method returns early for a disposed scheduler or a
            // running backup.
            if ("Auto".equals(jobContext.getConfigFile().getUpdateMode())) {
                liveUpdater.checkUpdate();
            }
            this.logger.info(this.logPrefix + "Uploading data");
            try {
                File appUserDir = this.installDir.getAbsoluteFile();
                String[] command = null;

                // Same command layout as spoolData, with uploadClassName() as the main class.
                if (Platform.IS_WINDOWS || Platform.IS_WINDOWS_NT) {
                    command = new String[]{
                            appUserDir.getAbsolutePath() + File.separator + super.javaExecutable, "-Xms32m", "-Xmx512m", "-Xrs",
                            JVM_OPTION, "-cp", CLASSPATH, this.uploadClassName(), appUserDir.getAbsolutePath(),
                            this.backupSet.getId(), timeSuffix, type, this.tempDir.getAbsolutePath()};
                } else if (Platform.IS_MAC) {
                    String javaCmd = "java";
                    String installPath = appUserDir.getAbsolutePath();
                    String cp = installPath + File.separator + APP_JAR + File.pathSeparator
                            + installPath + File.separator + LIB_JAR + File.pathSeparator
                            + installPath + File.separator + EXT_JAR;
                    command = new String[]{
                            javaCmd, "-Xms32m", "-Xmx512m", "-Xrs",
                            JVM_OPTION, "-cp", cp, this.uploadClassName(), appUserDir.getAbsolutePath(),
                            this.backupSet.getId(), timeSuffix, type, this.tempDir.getAbsolutePath()};
                } else {
                    command = new String[]{"java", "-Xms32m", "-Xmx512m", "-Xrs", JVM_OPTION, "-cp", CLASSPATH,
                            this.uploadClassName(), appUserDir.getAbsolutePath(),
                            this.backupSet.getId(), timeSuffix, type, this.tempDir.getAbsolutePath()};
                }
                ProcessLauncher.execute(command, null, appUserDir, dispatcher);
            } catch (InterruptedException ex) {
                // Restores the interrupt flag after an interrupted launch so the caller's thread
                // still sees it.
                Thread.currentThread().interrupt();
            } catch (Exception ex) {
                // Launch and process failures are logged rather than passed on.
                String message = this.logPrefix + "[DBBackupSetScheduler.uploadData] Error uploading data. "
                        + "Reason = '" + ex.getMessage() + "'.";
                this.logger.error(message);
            } finally {
                this.logger.info(this.logPrefix + "Finished uploading data");
            }
        } finally {
            if ("Auto".equals(jobContext.getConfigFile().getUpdateMode())) {
                liveUpdater.checkUpdate();
            }

            dispatcher.removeListener(sender);
        }
    }

    /**
     * Returns a timestamp string in the format of 'yyyy-MM-dd-HH-mm-ss'
     *
     * @return A timestamp string converted from the system time and date
     */
    protected static final String currentTimestamp() {
        // Fields come from the default time zone of the JVM.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, hence the +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Each field under 10 gets a leading zero, so hour 9 and minute 7 give "09-07" and every
        // field after the year is two digits wide.
        return Integer.toString(year) + "-" + ((month < 10) ? "0" : "") + Integer.toString(month) + "-"
                + ((day < 10) ? "0" : "") + Integer.toString(day) + "-" + ((hour < 10) ? "0" : "")
                + Integer.toString(hour) + "-" + ((minute < 10) ? "0" : "") + Integer.toString(minute) + "-"
                + ((second < 10) ? "0" : "") + Integer.toString(second);
    }

    /**
     * These package static methods let other classes in the package holding a scheduler read its
     * private state and start its private spool and upload work.
     */
    static final boolean isDisposed(BackupScheduler2 scheduler2) {
        return scheduler2.disposed;
    }

    static final void spoolDataFor(BackupScheduler2 scheduler2, String timeStamp, String type) {
        scheduler2.spoolData(timeStamp, type);
    }

    static final String getLogPrefix(BackupScheduler2 scheduler2) {
        return scheduler2.logPrefix;
    }

    static final LogWriter getLogger(BackupScheduler2 scheduler2) {
        return scheduler2.logger;
    }

    /**
     * Passes on the InterruptedException that uploadData declares.
     */
    static final void uploadDataFor(BackupScheduler2 scheduler2, String timeStamp, String type) throws InterruptedException {
        scheduler2.uploadData(timeStamp, type);
    }

    static final BackupSetInfo getBackupSetOf(BackupScheduler2 scheduler2) {
        return scheduler2.backupSet;
    }
}
