package unnamed;

/**
  * Sender of the factory's non-direct branch
  */
class DefaultSender extends TransferSession {
	DefaultSender(ConnectionSettings config, TransferHost listener) {
		super(config, listener);
	}
}
