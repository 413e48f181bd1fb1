/*
 * Fans transfer events out to registered listeners. Each notify method wraps the source in a new
 * TransferEvent with this dispatcher as origin, then calls onStart, onFinish or onError on every
 * listener in the order getListeners returns them.
 */
package unnamed;

/**
 * The default implementation of the dispatcher of transfer event
 */
public class EventDispatcher extends ListenerSupport {
	public final void notifyStart(Object source) {
		TransferEvent e = new TransferEvent(this, source);
		Object [] listeners = getListeners();
		for (int i = 0; i < listeners.length; i++) {
			((TransferListener) listeners[i]).onStart(e);
		}
	}
	public final void notifyFinish(Object source) {
		TransferEvent e = new TransferEvent(this, source);
		Object [] listeners = getListeners();
		for (int i = 0; i < listeners.length; i++) {
			((TransferListener) listeners[i]).onFinish(e);
		}
	}
	public final void notifyFailure(Object source) {
		TransferEvent e = new TransferEvent(this, source);
		Object [] listeners = getListeners();
		for (int i = 0; i < listeners.length; i++) {
			((TransferListener) listeners[i]).onError(e);
		}
	}
}
