/*
 * Collects the text of each element of the settings file. When the element ends, the text goes to
 * the SettingsParser setter that matches the element's name: string settings get the trimmed text,
 * and boolean settings get true only for Y in either case. An element with any other name changes
 * nothing.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of the settings file: one element per setting, each boolean as Y or N.
 */
class SettingsHandler extends DefaultHandler {
	private final SettingsParser parser;
	private StringBuffer text = new StringBuffer();

	SettingsHandler(SettingsParser parser) {
		this.parser = parser;
	}

	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Each element starts with an empty buffer, so text of an enclosing element that comes
		// before this child is dropped.
		this.text.setLength(0);
	}

	public final void characters(char[] ch, int start, int length) {
		// SAX may deliver one element's text in several calls, so the chunks are appended rather
		// than assigned.
		this.text.append(ch, start, length);
	}

	public final void endElement(String uri, String localName, String qName) {
		String value = this.text.toString().trim();
		// Anything but Y or y gives false, including an empty element: " y " trims to "y" and is
		// true, while "Yes" is false.
		boolean flag = "Y".equalsIgnoreCase(value);
		if ("Language".equals(qName)) {
			SettingsParser.setLanguage(this.parser, value);
		} else if ("Protocol".equals(qName)) {
			SettingsParser.setProtocol(this.parser, value);
		} else if ("Host".equals(qName)) {
			SettingsParser.setHost(this.parser, value);
		} else if ("Port".equals(qName)) {
			SettingsParser.setPort(this.parser, value);
		} else if ("KeepLocal".equals(qName)) {
			SettingsParser.setKeepLocal(this.parser, flag);
		} else if ("UseProxy".equals(qName)) {
			SettingsParser.setUseProxy(this.parser, flag);
		} else if ("Verbose".equals(qName)) {
			SettingsParser.setVerbose(this.parser, flag);
		} else if ("Encrypt".equals(qName)) {
			SettingsParser.setEncrypt(this.parser, flag);
		} else if ("Compress".equals(qName)) {
			SettingsParser.setCompress(this.parser, flag);
		} else if ("VerifyCert".equals(qName)) {
			SettingsParser.setVerifyCert(this.parser, flag);
		} else if ("Resume".equals(qName)) {
			SettingsParser.setResume(this.parser, flag);
		} else if ("AutoUpload".equals(qName)) {
			SettingsParser.setAutoUpload(this.parser, flag);
		} else if ("Debug".equals(qName)) {
			SettingsParser.setDebug(this.parser, flag);
		} else if ("DeleteAfter".equals(qName)) {
			SettingsParser.setDeleteAfter(this.parser, flag);
		} else if ("RetryOnFail".equals(qName)) {
			SettingsParser.setRetryOnFail(this.parser, flag);
		} else if ("Secure".equals(qName)) {
			SettingsParser.setSecure(this.parser, flag);
		} else if ("Unicode".equals(qName)) {
			SettingsParser.setUnicode(this.parser, flag);
		}
		// Clearing here keeps a child's text from being read again as its parent's value when the
		// parent ends.
		this.text.setLength(0);
	}
}
