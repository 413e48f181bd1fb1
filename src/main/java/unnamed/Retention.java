/*
 * Holds a retention period name and count, defaulting to "DAYS" and 90; two instances are equal
 * when both period strings and counts match.
 */
package unnamed;

public class Retention {
	
	private String period;
	private int count;
	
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
	
	public final boolean equals(Object o) {
		if (o == null || o instanceof Retention == false) {
			return false;
		}
	
		Retention other = (Retention)o;
		
		return (this.period.equals(other.getPeriod()) && this.count == other.getCount());
	}
	
	public final String toString() {
		return "Retention";
	}

}
