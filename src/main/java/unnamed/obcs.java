package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The scheduler service: runs the schedulers of the backup sets in config/timetable.sys until
 * no schedule is left or the service is stopped.
 * Usage: java unnamed.obcs [installDir]
 */
public class obcs {

	private Signal signal = new Signal();
	private boolean stopping = false;
	private TaskList monitor = new TaskList();
	private LogWriter logger;
	private MonitorThread monitorThread;

	public static void main(String[] args) throws Exception {
		File installDir = new File(args.length > 0 ? args[0] : ".");
		final obcs service = new obcs();
		service.logger = new LogWriter(new File(installDir, Constants.activityLogPath), new File(installDir, Constants.errorLogPath));
		service.logger.info("Scheduler started, install folder=" + installDir.getAbsolutePath());

		JobContext jobContext = new JobContext(installDir);
		LiveUpdater updater = new LiveUpdater(jobContext, service.logger);
		Vector sets = readTimetable(new File(installDir, Constants.timetablePath));
		for (int i = 0; i < sets.size(); i++) {
			BackupSetInfo set = (BackupSetInfo) sets.elementAt(i);
			BackupRunner task;
			if ("ORACLE".equals(set.getType())) {
				task = new OracleDBTask(jobContext, set, updater, service.logger);
			} else {
				task = new BackupScheduler(jobContext, set, updater, service.logger);
			}
			service.monitor.add(task, "[Thread][BackupScheduler] BSET-ID=" + set.getId());
		}

		service.monitorThread = new MonitorThread(service, "[Thread][MonitorThread]");
		// Ctrl-C or SIGTERM: stop the schedulers and wait until the monitor has logged the stop
		Runtime.getRuntime().addShutdownHook(new Thread("[Thread][ShutdownHook]") {
			public void run() {
				service.stopping = true;
				service.signal.signal();
				try {
					service.monitorThread.join();
				} catch (InterruptedException e) {
					// ignored
				}
			}
		});
		service.monitorThread.start();
		service.monitorThread.join();
	}

	/**
	 * Reads the backup sets, one schedule a line:
	 * setId,setName,setType,label,yyyy-MM-dd,hour,minute,duration (duration -1 = no end).
	 * Blank lines and lines starting with # are skipped.
	 */
	static final Vector readTimetable(File file) throws IOException {
		Vector sets = new Vector();
		Hashtable byId = new Hashtable();
		if (!file.isFile()) {
			return sets;
		}
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split(",");
				if (f.length != 8) {
					throw new IOException("Invalid line in " + file + ": " + line);
				}
				BackupSetInfo set = (BackupSetInfo) byId.get(f[0]);
				if (set == null) {
					set = new BackupSetInfo(f[0], f[1], f[2]);
					byId.put(f[0], set);
					sets.addElement(set);
				}
				set.addSchedule(new ExpiryInfo(f[0], f[3], f[4], f[5], f[6], f[7], f[2]));
			}
		} finally {
			reader.close();
		}
		return sets;
	}

	static final Signal getSignal(obcs service) {
		return service.signal;
	}

	static final boolean isStopping(obcs service) {
		return service.stopping;
	}

	static final TaskList getMonitor(obcs service) {
		return service.monitor;
	}

	/**
	 * Logs that the scheduler stopped and closes the log.
	 */
	static final void finish(obcs service) throws Exception {
		service.logger.info("Scheduler stopped");
		service.logger.close();
	}
}
