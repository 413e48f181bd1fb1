package unnamed;

import java.text.DecimalFormat;

/**
 * Formats numbers for the log, with grouping: 1234567 gives "1,234,567".
 */
public class NumberFormatter {
	public static final String format(long value) {
		return new DecimalFormat("#,##0").format(value);
	}
}
