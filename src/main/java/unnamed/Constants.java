/*
 * Shared constants read once at class load: the OS name, version strings, server-side paths per
 * backup type, local log and config file paths relative to the install directory, fixed browser
 * locations and the line separator. The server paths all come from the version string, so with
 * "4.6" the base is "/obs/obc4.6/" and the file path is "/obs/obc4.6/file/".
 */
package unnamed;

import java.io.File;

public class Constants {


	public final static String osName = System.getProperty("os.name");
	public final static String osNameCopy = System.getProperty("os.name");
    public static String version ="4.6";
    public static String clientVersion = "1.1";
    /**
     * These paths are fixed when the class initializes, so a later assignment to version does not
     * change them.
     */
    public final static String basePath = "/obs/obc" + version + "/";
    public final static String fileBackupPath = "/obs/obc" + version + "/file/";
    public final static String mssqlPath = "/obs/obc" + version + "/mssql/";
    public final static String msExchangePath = "/obs/obc" + version + "/msexchange/";
    public final static String oracleDbPath = "/obs/obc" + version + "/oracledb/";
    public final static String notesPath = "/obs/obc" + version + "/notes/";
    public final static String dominoPath = "/obs/obc" + version + "/domino/";
    public final static String mysqlPath = "/obs/obc" + version + "/mysql/";
    /**
     * Relative paths built with File.separator, so on Windows this becomes "log\activity.log" and
     * elsewhere "log/activity.log".
     */
    public final static String activityLogPath = "log" + File.separator + "activity.log";
    public final static String errorLogPath = "log" + File.separator + "error.log";
    public final static String configFilePath = "config" + File.separator + "config.sys";
    public final static String timetablePath = "config" + File.separator + "timetable.sys";
    public final static String browserPaths[] = new String[]{"C:\\Program Files\\Plus!\\Microsoft Internet\\Iexplore.exe", "C:\\Program Files\\Internet Explorer\\Iexplore.exe", "C:\\Program Files\\Netscape\\Communicator\\Program\\netscape.exe"};
    public static final String lineSeparator = System.getProperty("line.separator");
   
}
