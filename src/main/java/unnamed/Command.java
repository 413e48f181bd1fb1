package unnamed;

/**
 * A class which holds a command to be run on this machine.
 *
 */
public class Command {

	private String command;
	private String arguments;
	private String workDir;
	private String user;

	/**
	 * Fields are set only by the four-argument constructor and have no setters.
	 */
	private Command() { }

	/**
	 * Creates an instance of Command.
	 */
	public Command(String command, String arguments, String workDir, String user) {
		this.command = command;
		this.arguments = arguments;
		this.workDir = workDir;
		this.user = user;
	}

	public final String getCommand() {
		return this.command;
	}

	public final String getArguments() {
		return this.arguments;
	}

	public final String getWorkDir() {
		return this.workDir;
	}

	public final String getUser() {
		return this.user;
	}

	/**
	 * A fixed text, so the command, arguments and user never appear in logs through toString.
	 */
	public final String toString() {
		return "Command";
	}
}
