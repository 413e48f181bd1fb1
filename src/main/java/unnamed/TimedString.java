/*
 * Pairs a message text with the time it was created; toString yields only the text.
 */
package unnamed;

import java.util.Calendar;

class TimedString {
	private String text;
	private Calendar createdAt;
	private TimedString() {}
	public TimedString(String text) {
		this.text = text;
		this.createdAt = Calendar.getInstance();
	}
	public final String toString() { return text; }
}
