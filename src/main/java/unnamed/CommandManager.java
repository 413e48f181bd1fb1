package unnamed;

/**
  * What the sender's threads share: the header numbers and the count of lost connections
  */
abstract class CommandManager {
	/** Connections whose reader ended before the end message; tells the output sender to end too */
	int lostConnections;
	/** lostConnections when the current connection's reader was made, before it could raise it */
	int lostBefore;
	abstract int getCommand();
	abstract int getVersion();
}
