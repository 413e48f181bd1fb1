/*
 * Holds one backup set's settings and run state as plain fields with getters and setters, and does
 * no validation. Yes/no options are stored as the strings "Y" or "N" and default to "N"; four of
 * them also accept a boolean, which is mapped to those strings. Identity rests on profileId alone,
 * because equals compares only that field. The two lists are handed out and taken in by reference,
 * so a caller that changes a returned list changes this profile.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

/**
 * Profile represents the backup set 
 */
public class BackupProfile {

	/**
	 * Three connect-mode labels in the order Auto, Prompt, Never. Nothing in this class reads
	 * them, so callers pick one by index or by text.
	 */
	public static final String[] CONNECT_MODES = new String[] {"Auto", "Prompt", "Never"};
	
	private String profileId;

    private String host;
    private String username;
	/**
	 * Stored as passed in; getPassword returns it unchanged.
	 */
	private String password;		

	private String path;

	private String destination;	
	
	/**
	 * These numeric settings and counters start at 0 and are stored exactly as set, with no range
	 * or sign checks.
	 */
	private long size;
	private long quota;
	private long limit;
	private long interval;
	private long delay;
	private long offset;
	
	/**
	 * The three dates stay null until set, so readers must allow for a missing date.
	 */
	private Date lastRunDate;
	private Date lastBackupDate;
	private Date nextRunDate;
	private long fileCount;
	private long byteCount;	
	private long retryCount;
	private long maxRetry;
	private String schedule;
	private long timeout;
	/**
	 * Each flag holds "Y" or "N" by convention. The String setters accept any text. The boolean
	 * overloads for skip, deleteAfter, overwrite and archive write only "Y" or "N".
	 */
	private String autoStart = "N";	
	private String encrypt = "N";
	private String verify = "N";
	private String skip = "N";
	private String deleteAfter = "N";
	private String overwrite = "N";
	private String archive = "N";
	private String source;
	private String exclude;
	private String include;
	
	/**
	 * Both lists are created empty, so their getters return null only after a setter has been
	 * passed null.
	 */
	private ArrayList selections=new ArrayList();
	private ArrayList fileFilters=new ArrayList();

	private int priority;
	private long startOffset;
	private long bufferSize;
	private int threads;


	/**
	 * Two profiles are equal when their profileId strings match, whatever the other fields hold.
	 * For example, two instances with id "7" but different hosts compare equal. This instance
	 * needs a non-null profileId, or the call throws NullPointerException; if the other profile's
	 * id is null, the result is false.
	 */
	public final boolean equals(Object o) 
	{
		if (o == null || !(o instanceof BackupProfile)) 
		{
			return false;
		}
		
		BackupProfile another = (BackupProfile)o;
		return this.profileId.equals(another.getProfileId());
	}

	public final String getProfileId() 
	{
		return profileId;
	}

	public final void setProfileId(String profileId) 
	{
		this.profileId = profileId;
	}

	public final String getHost() 
	{
		return host;
	}

	public final void setHost(String host) 
	{
		this.host = host;
	}

	public final String getUsername() 
	{
		return username;
	}

	public final void setUsername(String username) 
	{
		this.username = username;
	}

	public final long getTimeout() 
	{
		return timeout;
	}

	public final void setTimeout(long timeout) 
	{
		this.timeout = timeout;
	}

	public final Date getLastRunDate() 
	{
		return lastRunDate;
	}
	
	public final void setLastRunDate(Date lastRunDate) 
	{
		this.lastRunDate = lastRunDate;
	}
	
	public final Date getLastBackupDate() 
	{
		return lastBackupDate;
	}
	
	public final void setLastBackupDate(Date lastBackupDate) 
	{
		this.lastBackupDate = lastBackupDate;
	}
	
	public final long getFileCount() 
	{
		return fileCount;
	}
	
	public final void setFileCount(long fileCount) 
	{
		this.fileCount = fileCount;
	}
	
	public final long getByteCount() 
	{
		return byteCount;
	}
	
	public final void setByteCount(long byteCount) 
	{
		this.byteCount = byteCount;
	}
	
	public final long getRetryCount() 
	{
		return retryCount;
	}
	
	public final void setRetryCount(long retryCount) 
	{
		this.retryCount = retryCount;
	}
	
	public final long getMaxRetry() 
	{
		return maxRetry;
	}
	
	public final void setMaxRetry(long maxRetry) 
	{
		this.maxRetry = maxRetry;
	}
	
	public final long getSize() 
	{
		return size;
	}
	
	public final void setSize(long size) 
	{
		this.size = size;
	}
	
	public final long getQuota() 
	{
		return quota;
	}
	
	public final void setQuota(long quota) 
	{
		this.quota = quota;
	}
	
	public final long getLimit() 
	{
		return limit;
	}
	
	public final void setLimit(long limit) 
	{
		this.limit = limit;
	}
	
	public final long getInterval() 
	{
		return interval;
	}
	
	public final void setInterval(long interval) 
	{
		this.interval = interval;
	}
	
	public final long getDelay() 
	{
		return delay;
	}
	
	public final void setDelay(long delay) 
	{
		this.delay = delay;
	}
	
	public final long getOffset() 
	{
		return offset;
	}
	
	public final void setOffset(long offset) 
	{
		this.offset = offset;
	}

	public final String getPassword() 
	{
		return password;
	}

	public final void setPassword(String password) 
	{
		this.password = password;
	}

	public final String getPath() 
	{
		return path;
	}

	public final void setPath(String path) 
	{
		this.path = path;
	}

	public final String getAutoStart() 
	{
		return autoStart;
	}
	
	public final void setAutoStart(String autoStart) 
	{
		this.autoStart = autoStart;
	}

	public final String getEncrypt() 
	{
		return encrypt;
	}
	
	public final void setEncrypt(String encrypt) 
	{
		this.encrypt = encrypt;
	}
	
	public final String getVerify() 
	{
		return verify;
	}
	
	public final void setVerify(String verify) 
	{
		this.verify = verify;
	}

	public final String getSkip() 
	{
		return skip;
	}
	
	/**
	 * true becomes "Y" and false becomes "N". The value then goes through the String setter, so
	 * both paths store the same field.
	 */
	public final void setSkip(boolean skip) 
	{
		this.setSkip(skip ? "Y" : "N");
	}

	/**
	 * Stores the text unchanged, so a value other than "Y" or "N" is kept as it is.
	 */
	public final void setSkip(String skip) 
	{
		this.skip = skip;
	}

	public final String getDeleteAfter() 
	{
		return deleteAfter;
	}
	
	public final void setDeleteAfter(boolean deleteAfter) 
	{
		this.setDeleteAfter(deleteAfter ? "Y" : "N");
	}

	public final void setDeleteAfter(String deleteAfter) 
	{
		this.deleteAfter = deleteAfter;
	}

	public final String getOverwrite() 
	{
		return overwrite;
	}
	
	public final void setOverwrite(boolean overwrite) 
	{
		this.setOverwrite(overwrite ? "Y" : "N");
	}

	public final void setOverwrite(String overwrite) 
	{
		this.overwrite = overwrite;
	}
	
	public final String getArchive() 
	{
		return archive;
	}
	
	public final void setArchive(boolean archive) 
	{
		this.setArchive(archive ? "Y" : "N");
	}

	public final void setArchive(String archive) 
	{
		this.archive = archive;
	}

	public final String getSchedule() 
	{
		return schedule;
	}

	public final void setSchedule(String schedule) 
	{
		this.schedule = schedule;
	}

	public final String getExclude() 
	{
		return exclude;
	}

	public final void setExclude(String exclude) 
	{
		this.exclude = exclude;
	}

	public final String getInclude() 
	{
		return include;
	}

	public final void setInclude(String include) 
	{
		this.include = include;
	}
	
	public final String getSource() 
	{
		return source;
	}

	public final void setSource(String source) 
	{
		this.source = source;
	}

	public final String getDestination() 
	{
		return destination;
	}

	public final void setDestination(String destination) 
	{
		this.destination = destination;
	}

	public final Date getNextRunDate()
	{
		return nextRunDate;
	}

	public final void setNextRunDate(Date nextRunDate)
	{
		this.nextRunDate = nextRunDate;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public final ArrayList getFileFilters() 
	{
		return fileFilters;
	}

	/**
	 * Keeps the given list itself, so later changes by the caller show up here; null is stored as
	 * null.
	 */
	public final void setFileFilters(ArrayList fileFilters) 
	{
		this.fileFilters = fileFilters;
	}
	
	public final ArrayList getSelections() 
	{
		return selections;
	}
	
	public final void setSelections(ArrayList selections) 
	{
		this.selections = selections;
	}
	
	/**
	 * Every profile prints as the same fixed text, so log lines that use it do not tell profiles
	 * apart.
	 */
	public final String toString() 
	{
		return "Profile";
	}

	/**
	 * Stored without bounds; this class does not tie it to Thread priority values.
	 */
	public final void setPriority(int priority)
	{
		this.priority = priority;
	}

	public final int getPriority()
	{
		return priority;
	}

	public final void setStartOffset(long startOffset)
	{
		this.startOffset = startOffset;
	}

	public final long getStartOffset()
	{
		return startOffset;
	}

	/**
	 * No lower bound is enforced; zero or a negative count is kept as given.
	 */
	public final void setThreads(int threads)
	{
		this.threads = threads;
	}

	public final int getThreads()
	{
		return threads;
	}

	public final void setBufferSize(long bufferSize)
	{
		this.bufferSize = bufferSize;
	}

	public final long getBufferSize()
	{
		return bufferSize;
	}
}
