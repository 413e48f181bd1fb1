package unnamed;

/**
 * Backup set scheduling information
 */
public class ScheduleEntry {

	/**
	 * Public mutable fields, read directly by BackupScheduler.
	 */
	public String sourcePath="";

	public String destPath="";
	
	public String type="FILE";

	/**
	 * The time in milliseconds at which the schedule is due, negative if none.
	 */
	public long scheduledTime=-1;

	/**
	 * A negative scheduledTime makes BackupScheduler stop scheduling.
	 */
	public long scheduleInterval=-1;
			
	public ScheduleEntry()
	{
		
	}

	/**
	 * The type defaults to "FILE".
	 */
	public ScheduleEntry(String sourcePath, String destPath, long scheduledTime, long scheduleInterval) {
		this(sourcePath, destPath, scheduledTime, scheduleInterval, "FILE");
	}
	
	public ScheduleEntry(String sourcePath, String destPath, long scheduledTime, long scheduleInterval, String type){
		this.sourcePath = sourcePath;
		this.destPath = destPath;
		this.scheduledTime = scheduledTime;
		this.scheduleInterval = scheduleInterval;
		this.type = type;
	}
}
