package unnamed;

public class ScheduleRecord extends ProtocolCommands {
    public ScheduleRecord(int targetType, int targetId, byte size) {
        super(targetType, targetId, size, null);
    }

    public final int getType() {
        return 5;
    }
}
