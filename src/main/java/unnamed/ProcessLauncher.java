package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Runs a program and hands its output lines (standard error merged) to a dispatcher.
 */
public class ProcessLauncher {

	/**
	 * Runs the command until it ends: each output line goes to notifyStart, the exit code to
	 * notifyFinish.
	 * @param cmd the command and its arguments
	 * @param env the environment as NAME=value, or null to inherit this one
	 * @param dir the working folder
	 * @param d the dispatcher of the output
	 */
	public static final void execute(String[] cmd, String[] env, File dir, EventDispatcher d) throws IOException, InterruptedException {
		ProcessBuilder builder = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
		if (env != null) {
			builder.environment().clear();
			for (int i = 0; i < env.length; i++) {
				int pos = env[i].indexOf('=');
				builder.environment().put(env[i].substring(0, pos), env[i].substring(pos + 1));
			}
		}
		Process process = builder.start();
		Thread reader = new Thread(new ProcessOutputReader(process, d), "[Thread][ProcessOutputReader]");
		reader.start();
		try {
			int exitCode = process.waitFor();
			reader.join();
			d.notifyFinish("Exit code = " + exitCode);
		} finally {
			process.destroy();
		}
	}
}
