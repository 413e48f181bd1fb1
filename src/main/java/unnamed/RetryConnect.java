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
     * @param cmd  command code
     * @param size size of the body
     * @param mode connect mode
     */
    public RetryConnect(int cmd, int size, byte mode) {
        super(cmd, size, mode, null);
    }

    /**
     * Always 3, whatever the command code or body size.
     */
    public final int getType() {
        return 3;
    }


}
