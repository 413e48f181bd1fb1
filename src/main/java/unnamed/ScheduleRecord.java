/*
 * Protocol command built with null as its last base argument and a fixed type of 5.
 */
package unnamed;

public class ScheduleRecord extends ProtocolCommands {
    public ScheduleRecord(int command, int version, byte requestId) {
        super(command, version, requestId, null);
    }

    public final int getType() {
        return 5;
    }
}
