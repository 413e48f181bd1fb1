package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A class to store expiry info.
 */
public class ExpiryInfo extends ScheduleItem {

	private String id;
	/** label name of expiry */
	private String label;
	/** start date of expiry in format 'YYYY-MM-DD' */
	private String startDate;
	/** the current schedule */
	private TransferStats schedule = new TransferStats();

	public ExpiryInfo() {
		this("Custom", "15", "8", "0", "-1");
	}

	/**
	 * Constructor
	 * @param label label name of expiry
	 * @param startDate start date of expiry record
	 * @param hour time of this expiry (hour)
	 * @param min time of this expiry (min)
	 * @param duration expiry duration
	 */
	public ExpiryInfo(String label, String startDate, String hour, String min, String duration) {
		this(label, startDate, hour, min, duration, "FILE");
	}

	public ExpiryInfo(String label, String startDate, String hour, String min, String duration, String type) {
		this(Long.toString(System.currentTimeMillis()), label, startDate, hour, min, duration, type);

	}
	public ExpiryInfo(String id, String label, String startDate, String hour, String min, String duration, String type) {
		super(type);
		this.id = id;
		this.label = label;
		this.startDate = startDate;
		this.schedule.setCount(Integer.parseInt(hour));
		this.schedule.setFailed(Integer.parseInt(min));
		this.schedule.setSkipped(Integer.parseInt(duration));
	}

	public final TransferStats getSchedule() {
		return this.schedule;
	}

	/**
	 * Returns id.
	 * @return id
	 */
	public final String getId() {
		return id;
	}

	/**
	 * Returns label.
	 * @return label
	 */
	public final String getLabel() {
		return this.label;
	}

	/**
	 * Returns start date of the expiry.
	 * @return start date
	 */
	public final String getStartDate() {
		return this.startDate;
	}

	/**
	 * Return true if source object is equal.
	 * @return true if source object is equal
	 */
	public final boolean equals(Object src) {
		if (!(src instanceof ExpiryInfo)) {
			return false;
		}
		ExpiryInfo e = (ExpiryInfo) src;
		return this.label.equals(e.getLabel());
	}

	/**
	 * Returns label.
	 * @return label
	 */
	public final String toString() {
		return this.label;
	}

	/**
	 * Returns expiry time of the expiry.
	 * @return expiry time
	 */
	public final long getExpiryTime() {
		int hour = this.schedule.getCount();
		int min = this.schedule.getFailed();
		int duration = this.schedule.getSkipped();
		Locale locale = Locale.US;
		long now = Calendar.getInstance().getTime().getTime();

		Date d = DateUtils.parse(this.startDate + " 000000", "yyyy-MM-dd HHmmss", locale);
		long time = d.getTime() + ((long) 60 * hour + min) * 60 * 1000;
		long expiry = 0;
		if (duration == -1) {
			if (time < now && now < time + 60000) {
				expiry = -1;
			}
		} else {
			expiry = time + (long) 60 * 60 * 1000 * duration;
			if (time > now || now > expiry) {
				expiry = 0;
			}
		}
		return expiry;
	}

	/**
	 * Build the schedule entry of this expiry, or null if its time has passed.
	 */
	public final ScheduleEntry buildRecord() {
		int hour = this.schedule.getCount();
		int min = this.schedule.getFailed();
		int duration = this.schedule.getSkipped();
		Locale locale = Locale.US;
		long now = Calendar.getInstance().getTime().getTime();
		Date d = DateUtils.parse(this.startDate + " 000000", "yyyy-MM-dd HHmmss", locale);
		long time = d.getTime() + ((long) 60 * hour + min) * 60 * 1000;

		if (time < now) {
			return null; // expired
		}
		long expiry = 0;
		if (duration == -1) {
			expiry = -1;
		} else {
			expiry = time + (long) 60 * 60 * 1000 * duration;
		}

		return new ScheduleEntry(this.getId(), this.getLabel(), time, expiry, this.getType());
	}
}
