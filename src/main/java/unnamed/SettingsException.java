package unnamed;

/**
 * Thrown when the settings needed to create a transfer are missing
 */
public class SettingsException extends Exception {
	public SettingsException() {
		super();
	}
}
