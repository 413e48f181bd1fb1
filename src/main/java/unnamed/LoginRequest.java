package unnamed;

/**
  * Login message: IX_USER, IX_PWD (and IX_TASK from the sender); the request id is the connect mode
  */
public class LoginRequest extends ProtocolCommands {
	public LoginRequest(int command, int version, byte mode) {
		super(command, version, mode, null);
	}
	public final int getType() {
		return 1;
	}
}
