/*
 * Holds connection settings and option flags read from an XML file, starting from language "en",
 * protocol HTTPS, an empty host, port "443" and every flag false. parse() decodes the file as
 * UTF-8 and feeds it to a SAX parser with a SettingsHandler given this object. The package static
 * setters store values into the private fields, and the getters read language, host, protocol and
 * port. Any setting absent from the file keeps its default, so the getters show the file's values
 * only after parse() has run.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SettingsParser {
    private String language = "en";
    private String protocol = "HTTPS";
    private String host = "";
    /**
     * The port is kept as text, as the setters store it.
     */
    private String port = "443";
    private boolean useProxy = false;
    private boolean verbose = false;
    private boolean compress = false;
    private boolean encrypt = false;
    private boolean verifyCert = false;
    private boolean resume = false;
    private boolean debug = false;
    private boolean autoUpload = false;
    private boolean deleteAfter = false;
    private boolean retryOnFail = false;
    private boolean secure = false;
    private boolean keepLocal = false;
    private boolean unicode = false;
    /**
     * Set once by the constructor and read only by parse().
     */
    private File sourceFile;

    public SettingsParser(File sourceFile) {
        this.sourceFile = sourceFile;
    }

    public final void parse() throws IOException, ParserConfigurationException, SAXException {
        // Opening the file fails here, before the try, when it is missing or unreadable.
        InputStream in = new BufferedInputStream(new FileInputStream(this.sourceFile));

        try {
            // Because a Reader is supplied, the text is decoded as UTF-8 whatever encoding the XML
            // declaration names.
            Reader reader = new InputStreamReader(in, "UTF8");
            InputSource inputSource = new InputSource(reader);
            // The handler receives this parser; the static setters below take a parser and write
            // its private fields.
            SettingsHandler handler = new SettingsHandler(this);
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Do not resolve external entities of the settings file
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser sp = spf.newSAXParser();
            sp.parse(inputSource, handler);
        } finally {
            // Closing the underlying stream releases the file even when parsing fails; the
            // wrapping reader needs no separate close.
            in.close();
        }
    }

    public final String getLanguage() {
        return this.language;
    }

    public final String getHost() {
        return this.host;
    }

    public final String getProtocol() {
        return this.protocol;
    }

    public final String getPort() {
        return this.port;
    }

    /**
     * Each static setter assigns the field and returns the value just stored, giving package
     * classes write access to fields with no instance setter.
     */
    static final String setLanguage(SettingsParser parser, String value) {
        return parser.language = value;
    }

    static final String setProtocol(SettingsParser parser, String value) {
        return parser.protocol = value;
    }

    static final String setHost(SettingsParser parser, String value) {
        return parser.host = value;
    }

    static final String setPort(SettingsParser parser, String value) {
        return parser.port = value;
    }

    static final boolean setKeepLocal(SettingsParser parser, boolean value) {
        return parser.keepLocal = value;
    }

    static final boolean setUseProxy(SettingsParser parser, boolean value) {
        return parser.useProxy = value;
    }

    static final boolean setVerbose(SettingsParser parser, boolean value) {
        return parser.verbose = value;
    }

    static final boolean setEncrypt(SettingsParser parser, boolean value) {
        return parser.encrypt = value;
    }

    static final boolean setCompress(SettingsParser parser, boolean value) {
        return parser.compress = value;
    }

    static final boolean setVerifyCert(SettingsParser parser, boolean value) {
        return parser.verifyCert = value;
    }

    static final boolean setResume(SettingsParser parser, boolean value) {
        return parser.resume = value;
    }

    static final boolean setAutoUpload(SettingsParser parser, boolean value) {
        return parser.autoUpload = value;
    }

    static final boolean setDebug(SettingsParser parser, boolean value) {
        return parser.debug = value;
    }

    static final boolean setDeleteAfter(SettingsParser parser, boolean value) {
        return parser.deleteAfter = value;
    }

    static final boolean setRetryOnFail(SettingsParser parser, boolean value) {
        return parser.retryOnFail = value;
    }

    static final boolean setSecure(SettingsParser parser, boolean value) {
        return parser.secure = value;
    }

    static final boolean setUnicode(SettingsParser parser, boolean value) {
        return parser.unicode = value;
    }
}
