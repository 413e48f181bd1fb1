package unnamed;

/**
  * What the sender's threads share: the header numbers and the count of lost connections
  */
abstract class CommandManager {
	/** Connections whose reader ended before the end message; tells the output sender to end too */
	int lostConnections;
	abstract int getCommand();
	abstract int getVersion();
}
