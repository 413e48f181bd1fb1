package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers
 */
public class DateUtils {
	/**
	 * Parses a date with the pattern in the locale.
	 * @throws IllegalArgumentException if the text does not match the pattern
	 */
	public static final Date parse(String text, String pattern, Locale locale) {
		try {
			return new SimpleDateFormat(pattern, locale).parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Invalid date '" + text + "'");
		}
	}
}
