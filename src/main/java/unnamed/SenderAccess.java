package unnamed;

/**
 * Tag of the constructors meant for the sender's own classes
 */
final class SenderAccess {
	private SenderAccess() {}
}
