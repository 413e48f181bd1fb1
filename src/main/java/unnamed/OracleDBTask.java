package unnamed;

public class OracleDBTask extends BackupScheduler2 
{
	private static final String spoolFolder = "spoolOracleDBData".replace('s', 'S');
	private static final String uploadFolder = "uploadOracleDBData".replace('u', 'U');

	public OracleDBTask(JobContext jobContext, BackupSetInfo profile, LiveUpdater updater, LogWriter logger) 
	{
		super(jobContext, profile, updater, logger);
	}
	public final String spoolClassName() 
	{
		return spoolFolder;
	}
	
	public final String uploadClassName() 
	{
		return uploadFolder;
	}
}
