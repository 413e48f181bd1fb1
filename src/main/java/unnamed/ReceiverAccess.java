package unnamed;

/**
 * Tag of the constructors meant for the receiver's own classes
 */
final class ReceiverAccess {
	private ReceiverAccess() {}
}
