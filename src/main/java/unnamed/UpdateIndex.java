package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The live update index (index.xml): at most one element
 * &lt;update version="4.7" path="/obs/liveUpdate/update.zip" size="1234" checksum="5678"
 * lastModified="1700000000000"/&gt; under the root element. size (bytes), checksum (CRC32 of
 * the zip, decimal) and lastModified (milliseconds since 1970) may be left out.
 * Without an update element with version and path no upgrade is available.
 */
public class UpdateIndex {
	private String version;
	private String path;
	private long size = -1;
	private long checksum = -1;
	private long lastModified = 0;

	/**
	 * Reads and closes the index stream and tells the updater whether an upgrade is available.
	 * @throws IOException if the stream cannot be read or is no well-formed XML
	 */
	public UpdateIndex(LiveUpdater updater, InputStream in) throws IOException {
		Element update = null;
		try {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("update");
			update = list.getLength() == 0 ? null : (Element) list.item(0);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Bad update index: " + e.getMessage());
		} finally {
			in.close();
		}
		if (update != null) {
			this.version = update.getAttribute("version");
			this.path = update.getAttribute("path");
			this.size = toLong(update.getAttribute("size"), -1);
			this.checksum = toLong(update.getAttribute("checksum"), -1);
			this.lastModified = toLong(update.getAttribute("lastModified"), 0);
		}
		LiveUpdater.setUpgradeAvailable(updater, update != null && this.version.length() > 0 && this.path.length() > 0);
	}

	private static long toLong(String value, long unknown) {
		return value.length() == 0 ? unknown : Long.parseLong(value.trim());
	}

	public final String getVersion() {
		return this.version;
	}

	public final String getPath() {
		return this.path;
	}

	public final long getSize() {
		return this.size;
	}

	public final long getChecksum() {
		return this.checksum;
	}

	public final long getLastModified() {
		return this.lastModified;
	}
}
