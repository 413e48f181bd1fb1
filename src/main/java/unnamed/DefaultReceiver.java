package unnamed;

/**
  * Receiver of the factory's non-direct branch
  */
class DefaultReceiver extends TransferWorker {
	DefaultReceiver(ConnectionSettings config, TransferContext listener) {
		super(config, listener);
	}
}
