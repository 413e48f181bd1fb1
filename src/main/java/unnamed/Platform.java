package unnamed;

/**
 * Facts of the platform this JVM runs on.
 */
public class Platform {
	public static final boolean IS_WINDOWS = Constants.osName.startsWith("Windows");
	public static final boolean IS_WINDOWS_NT = Constants.osName.startsWith("Windows NT");
	public static final boolean IS_MAC = Constants.osName.startsWith("Mac");
	/** On Windows the backup programs are started through the launcher in the install folder */
	public static final boolean usesLauncher = IS_WINDOWS;
	/** A 1.1 JVM takes the old -mx options and a class path of folders */
	public static final boolean isLegacyJvm = System.getProperty("java.version").startsWith("1.1");
}
