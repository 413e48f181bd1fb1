/*
 * Scheduler variant whose only addition is the two class names it returns.
 */
package unnamed;

public class OracleDBTask extends BackupScheduler2 
{
	/**
	 * replace capitalizes the first letter, giving "SpoolOracleDBData" and "UploadOracleDBData".
	 */
	private static final String spoolClass = "spoolOracleDBData".replace('s', 'S');
	private static final String uploadClass = "uploadOracleDBData".replace('u', 'U');

	public OracleDBTask(JobContext jobContext, BackupSetInfo backupSet, LiveUpdater updater, LogWriter logger) 
	{
		super(jobContext, backupSet, updater, logger);
	}
	public final String spoolClassName() 
	{
		return spoolClass;
	}
	
	public final String uploadClassName() 
	{
		return uploadClass;
	}
}
