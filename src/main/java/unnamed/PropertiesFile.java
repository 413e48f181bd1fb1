/*
 * Loads NAME=value settings with java.util.Properties when constructed and keeps changes in
 * memory. save writes every setting back and replaces the file's contents.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Settings kept as NAME=value lines in a file
 */
public class PropertiesFile {
	private File file;
	private Properties properties = new Properties();

	/**
	 * Loads the file if it is present.
	 */
	public PropertiesFile(File f) {
		this.file = f;
		// A missing file or a folder at that path leaves the settings empty, and a later save
		// creates the file.
		if (f.isFile()) {
			try {
				InputStream in = new FileInputStream(f);
				try {
					this.properties.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// A read failure surfaces as an unchecked IllegalArgumentException that names the
				// file.
				throw new IllegalArgumentException("Cannot read " + f + ": " + e.getMessage());
			}
		}
	}

	public final String getProperty(String name) {
		return this.properties.getProperty(name);
	}

	public final void setProperty(String name, String value) {
		this.properties.setProperty(name, value);
	}

	public void save() throws IOException {
		// Parent folders are created first so FileOutputStream can create the file in a folder
		// that does not exist yet.
		File parent = this.file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(this.file);
		try {
			this.properties.store(out, null);
		} finally {
			out.close();
		}
	}
}
