package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes time-stamped lines to the activity log (errors to the error log too) and echoes them to
 * standard output.
 */
public class LogWriter {

	private PrintWriter activityLog;
	private PrintWriter errorLog;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	/**
	 * Opens both logs for appending, creating their folders.
	 * @param activityFile the activity log
	 * @param errorFile the error log
	 */
	public LogWriter(File activityFile, File errorFile) throws IOException {
		this.activityLog = open(activityFile);
		this.errorLog = open(errorFile);
	}

	private static final PrintWriter open(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		return new PrintWriter(new FileWriter(file, true), true);
	}

	public final synchronized void info(String message) {
		String line = "[" + this.format.format(new Date()) + "] " + message;
		this.activityLog.println(line);
		System.out.println(line);
	}

	public final synchronized void error(String message) {
		String line = "[" + this.format.format(new Date()) + "] [ERROR] " + message;
		this.activityLog.println(line);
		this.errorLog.println(line);
		System.out.println(line);
	}

	public final void error(Exception e) {
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		error(trace.toString().trim());
	}

	public final synchronized void close() {
		this.activityLog.close();
		this.errorLog.close();
	}
}
