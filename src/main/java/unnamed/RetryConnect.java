package unnamed;

/**
 * Message from the server asking the client to reconnect.
 *
 * @see ProtocolCommands
 */
public class RetryConnect extends ProtocolCommands {

    /**
     * Constructor of RetryConnect.
     *
     * @param command the first header number
     * @param version the second header number
     * @param mode    connect mode
     */
    public RetryConnect(int command, int version, byte mode) {
        super(command, version, mode, null);
    }

    /**
     * Always 3, whatever the header numbers.
     */
    public final int getType() {
        return 3;
    }


}
