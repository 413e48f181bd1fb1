package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Implementation for the handling of the configuration file
 */
public class ConfigFile extends PropertiesFile {

	/**
	 * Creates a new instance of ConfigFile
	 */
	public ConfigFile(File f) {
		super(f);
	}

	/**
	 * Get the ID
	 * @return The ID
	 */
	public final String getId() {
		return getProperty("ID");
	}



	/**
	 * Get the password
	 * @return The password
	 */
	public final String getPassword() {
		return getProperty("PWD");
	}

	/**
	 * Set the password
	 * @param pwd password
	 */
	public final void setPassword(String pwd) {
		setProperty("PWD", pwd);
	}

	
	/**
	 * Set the preferred language.
	 * @param ln Language setting
	 */
	public final void setLanguage(String ln) {
		setProperty("LANG", ln);
	}

	/**
	 * Get the host address
	 * @return The host address
	 */
	public final String getHost() {
		return getProperty("HOST");
	}

	
	/**
	 * Set the host
	 * @param host the host address
	 */
	public final void setHost(String host) {
		setProperty("HOST", host);
	}
	
	/**
	 * Get the protocol type
	 * @return The protocol type(http/https)
	 */
	public final String getProtocol() {
		return getProperty("PROTOCOL");
	}

	/**
	 * Set the protocol type.
	 * @param protocol the protocol type
	 */
	public final void setProtocol(String protocol) {
		setProperty("PROTOCOL", protocol);
	}
	
	/**
	 * Get the HTTP proxy server
	 * @return The proxy server address
	 */
	public final String getHttpProxyHost() {
		return getProperty("http.proxyHost");
	}

	/**
	 * Get the HTTP proxy server port
	 * @return The proxy server port
	 */
	public final String getHttpProxyPort() {
		return getProperty("http.proxyPort");
	}

	/**
	 * Get the HTTPS proxy server
	 * @return The proxy server address
	 */
	public final String getHttpsProxyHost() {
		return getProperty("https.proxyHost");
	}

	/**
	 * Get the HTTPS proxy server port
	 * @return The proxy server port
	 */
	public final String getHttpsProxyPort() {
		return getProperty("https.proxyPort");
	}

	/**
	 * Get the SOCK4 level proxy server
	 * @return The proxy server address
	 */
	public final String getSock4Host() {
		return getProperty("SOCK4_HOST");
	}

	/**
	 * Get the SOCK4 level proxy server port
	 * @return The proxy server port
	 */
	public final String getSock4Port() {
		return getProperty("SOCK4_PORT");
	}

	/**
	 * Get the SOCK5 level proxy server
	 * @return The proxy server address
	 */
	public final String getSock5Host() {
		return getProperty("SOCK5_HOST");
	}

	/**
	 * Get the SOCK5 level proxy server port
	 * @return The proxy server port
	 */
	public final String getSock5Port() {
		return getProperty("SOCK5_PORT");
	}

	/**
	 * Get the username for the proxy authentification
	 * @return The username
	 */
	public final String getProxyUsername() {
		return getProperty("PROXY_USERNAME");
	}

	/**
	 * Get the password for the proxy authentification
	 * @return The password
	 */
	public final String getProxyPassword() {
		return getProperty("PROXY_PASSWORD");
	}


	/**
	 * Get the live update mode; "Auto" turns live update on
	 * @return The update mode
	 */
	public final String getUpdateMode() {
		return getProperty("UPDATE_MODE");
	}

	/**
	 * Tells whether the schedule is allowed to run
	 * @param scheduleKey key of the running schedule
	 * @return false only if the setting is "N"
	 */
	public final boolean isRunScheduled(String scheduleKey) {
		String value = getProperty("RUN-SCHEDULE-" + scheduleKey);
		if (value == null) {
			return true;
		} else if ("N".equalsIgnoreCase(value)) {
			return false;
		}
		return true;
	}

	/**
	 * Save the model to file
	 * @throws IOException if there's an error occurs during the save operation
	 */
	public synchronized final void save() throws IOException {
		super.save();
	}

	/**
	 * Get the description of the option model
	 * @return the description
	 */
	public final String toString() {
		return "Configuration File";
	}
}
