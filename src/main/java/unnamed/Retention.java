package unnamed;

public class Retention {
	
	private String period;
	private int count;
	
	/**
	 * The default retention is 90 of period "DAYS".
	 */
	public Retention() {
		this("DAYS", 90);
	}
	
	public Retention(String period, int count) {
		this.period = period;
		this.count = count;
	}
	
	public final String getPeriod() {
		return period;
	}
	
	public final int getCount() {
		return count;
	}
	
	public final boolean equals(Object oObj) {
		if (oObj == null || oObj instanceof Retention == false) {
			return false;
		}
	
		Retention tRt = (Retention)oObj;
		
		// A null period on this object throws NullPointerException.
		return (this.period.equals(tRt.getPeriod()) && this.count == tRt.getCount());
	}
	
	public final String toString() {
		return "Retention";
	}

}
