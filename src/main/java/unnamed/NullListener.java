package unnamed;

/**
 * Empty implementation of TransferListener for default use
 */
public class NullListener implements TransferListener {
    public void onStart(TransferEvent e) {}
    public void onFinish(TransferEvent e) {}
    public final void onError(TransferEvent e) {}
}
