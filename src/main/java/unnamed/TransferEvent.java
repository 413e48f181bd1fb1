package unnamed;

import java.util.EventObject;

/**
 * Event of a transfer or a process: its data is the message it carries.
 */
public class TransferEvent extends EventObject {
	private Object data;

	public TransferEvent(Object dispatcher, Object data) {
		super(dispatcher);
		this.data = data;
	}

	public final String toString() {
		return String.valueOf(this.data);
	}
}
