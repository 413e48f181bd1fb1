package unnamed;

/**
  * The receiver's header numbers (the protocol's version numbers) and the count of lost connections
  */
class ResponseHandler {
	/** Connections whose reader ended before the end message; tells the output sender to end too */
	int lostConnections;
	ResponseHandler(ReceiverBase owner, ReceiverAccess access) {
	}
	final int getCommand() { return ProtocolCommands.PROTOCOL_VERSION; }
	final int getVersion() { return ProtocolCommands.PROTOCOL_REVISION; }
}
