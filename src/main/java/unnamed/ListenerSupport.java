package unnamed;

import java.util.EventListener;
import java.util.Vector;

/**
 * Utility base class for adding listener feature to an object.
 * 
 */
public abstract class ListenerSupport implements Listenable {

	
	/**
	 * Starts with room for 5 and grows by 5. Duplicates are allowed.
	 */
	private Vector listeners = new Vector(5, 5);
	
	/**
	 * Return all the event listeners registered to this object.
	 * @return listenners
	 */
	public final Object[] getListeners() {
		if (this.listeners == null) {
			return new Object[0];
		}
		// Copies into a new array, so callers can add or remove listeners while going through the
		// result.
		int size = listeners.size();
		Object[] o = new Object[size];
		for (int i = 0; i < size; i++) {
			o[i] = listeners.elementAt(i);
		}
		return o;
	}

	/**
	 * Add the specified event listenner to this object.
	 * @param listener listenner to add to the list of listeners	 
	 */
	public final void addListener(EventListener listener) {
		// A listener added twice is held twice and must be removed twice.
		listeners.addElement(listener);
	}

	/**
	 * Remove the first occurrence of the event listener from this object.
	 * @param l listenner to remove the list of listeners
	 */
	public final void removeListener(EventListener l) {
		listeners.removeElement(l);
	}
}
