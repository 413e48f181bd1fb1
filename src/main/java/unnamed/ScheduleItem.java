package unnamed;

/**
 * An item of a schedule, of a backup type such as "FILE"
 */
public class ScheduleItem {
	private String type;

	public ScheduleItem(String type) {
		this.type = type;
	}

	public final String getType() {
		return this.type;
	}
}
