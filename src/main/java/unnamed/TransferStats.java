/*
 * Holds three int tallies (count, failed and skipped) that all start at zero and are set or read
 * with no checks or links between them.
 */
package unnamed;

public class TransferStats 
{
	private int count;
	private int failed;
	private int skipped;
	
	public final void setCount(int count) 
	{
		this.count = count;
	}
	
	public final int getCount() 
	{
		return count;
	}
	
	public final void setFailed(int failed) 
	{
		this.failed = failed;
	}
	
	public final int getFailed() 
	{
		return failed;
	}
	
	public final void setSkipped(int skipped) 
	{
		this.skipped = skipped;
	}
	
	public final int getSkipped() 
	{
		return skipped;
	}
}
