package unnamed;

/**
  * The sender's CommandManager: the protocol's version numbers
  */
class RequestInfo extends CommandManager {
	RequestInfo(SenderBase owner, SenderAccess access) {
	}
	final int getCommand() { return ProtocolCommands.PROTOCOL_VERSION; }
	final int getVersion() { return ProtocolCommands.PROTOCOL_REVISION; }
}
