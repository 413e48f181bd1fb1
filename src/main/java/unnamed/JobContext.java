package unnamed;

import java.io.File;

/**
 * The install folder of the client and what it holds: settings, profile and temporary folder.
 */
public class JobContext {
	private File installDir;
	private ConfigFile configFile;
	private BackupProfile profile = new BackupProfile();

	/**
	 * @param installDir the install folder; config/config.sys is read from it
	 */
	public JobContext(File installDir) {
		this.installDir = installDir;
		this.configFile = new ConfigFile(new File(installDir, Constants.configFilePath));
		this.profile.setProfileId(this.configFile.getId());
	}

	public final File getInstallDir() {
		return this.installDir;
	}

	public final File getTempDir() {
		return new File(this.installDir, "temp");
	}

	public final ConfigFile getConfigFile() {
		return this.configFile;
	}

	public final BackupProfile getProfile() {
		return this.profile;
	}
}
