package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * A backup set of the timetable and its schedules.
 */
public class BackupSetInfo {
	private String id;
	private String name;
	private String type;
	private Vector schedules = new Vector();

	public BackupSetInfo(String id, String name, String type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public final String getId() {
		return this.id;
	}

	public final String getName() {
		return this.name;
	}

	/** @return the backup type of the set, e.g. "FILE" or "ORACLE" */
	public final String getType() {
		return this.type;
	}

	public final void addSchedule(ExpiryInfo schedule) {
		this.schedules.add(schedule);
	}

	/**
	 * @return a new list of the schedule entries of this set, built now (null for a past schedule)
	 */
	public final ArrayList getSchedules() {
		ArrayList list = new ArrayList();
		for (Iterator it = this.schedules.iterator(); it.hasNext();) {
			list.add(((ExpiryInfo) it.next()).buildRecord());
		}
		return list;
	}

	/**
	 * @return the expiry time of the first schedule whose window is open now (-1 if it has no
	 *         end), or 0 if none is
	 */
	public final long getMissedTime() {
		for (Iterator it = this.schedules.iterator(); it.hasNext();) {
			long time = ((ExpiryInfo) it.next()).getExpiryTime();
			if (time != 0) {
				return time;
			}
		}
		return 0;
	}
}
