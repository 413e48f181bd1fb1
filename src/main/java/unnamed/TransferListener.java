package unnamed;

import java.util.EventListener;

/**
 * Listener of the events an EventDispatcher sends
 */
public interface TransferListener extends EventListener {
	public void onStart(TransferEvent e);
	public void onFinish(TransferEvent e);
	public void onError(TransferEvent e);
}
