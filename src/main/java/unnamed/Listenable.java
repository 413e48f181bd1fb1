package unnamed;

import java.util.EventListener;

/**
 * An object that listeners can be added to
 */
public interface Listenable {
	public Object[] getListeners();
	public void addListener(EventListener listener);
	public void removeListener(EventListener listener);
}
