package unnamed;

/**
  * The receiver's header numbers (the protocol's version numbers) and the count of lost connections
  */
class ResponseHandler {
	/** Connections whose reader ended before the end message; tells the output sender to end too */
	int lostConnections;
	ResponseHandler(ReceiverBase owner, ReceiverAccess access) {
	}
	final int getCommandCode() { return ProtocolCommands.PROTOCOL_VERSION; }
	final int getBodySize() { return ProtocolCommands.PROTOCOL_REVISION; }
	final int getUser() { return getCommandCode(); }
	final int getPassword() { return getBodySize(); }
}
