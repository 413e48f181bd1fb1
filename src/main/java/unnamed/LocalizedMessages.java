package unnamed;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <p>
 * Represents the base class for Localized String Messages.  The subclasses'
 * job is to provide the default Message Resources (when appropriate or desired),
 * and to provide get messages functionalities.
 * </p>
 * 
 */
public class LocalizedMessages extends ListResourceBundle {

	public final static Locale localeUS = Locale.US;
	public final static Locale localeZhTW = Locale.TRADITIONAL_CHINESE;
	public final static Locale localeZhCN = Locale.SIMPLIFIED_CHINESE;
	public final static Locale localeFR = Locale.FRANCE;
    public final static Locale localeNL = new Locale("nl", "NL");
    public final static Locale localeDA = new Locale("da", "DK");
    public final static Locale localeDE = Locale.GERMAN;
    public final static Locale localeIT = Locale.ITALIAN;
    public final static Locale localeES = new Locale("es", "ES");
    /**
     * Locale makes the language lowercase and the country uppercase, so this gives is_IS.
     */
    public final static Locale localeIS = new Locale("IS", "is");
    public final static Locale localeRO = new Locale("ro", "RO");
    public final static Locale localeSV = new Locale("sv", "SE");
    /**
	 * The locale used to look up the messages.
	 */
	private static Locale defaultLocale = Locale.ENGLISH;

	/**
	 * The bundle name; when null, the class name is used.
	 */
	private String bundleName = null;

	/**
	 * Goes with the public constants' values, locale declarations
	 * @see LocalizedMessages#localeUS
	 * @see LocalizedMessages#localeZhTW
	 * @see LocalizedMessages#localeZhCN 
	 */
	private final static String[] localeCodes = {
		"en",
		"zh_TW",
		"zh_CN",
		"fr",
        "nl",
        "da",
        "de",
        "it",
        "es",
        "ro",
        "is",
        "sv"
	};
	
	/**
	 * Instance counter used by nextInstanceId()
	 */
	private static int instanceCount = 0;

	/**
	 * Public Constructor that generate a new instance of this class.
	 */
	public LocalizedMessages() {
	}
	
	public LocalizedMessages(String bundleName) {
		this.bundleName = bundleName;
	}
	
	/**
	 * Returns no contents; the messages come from the resource bundles.
	 */
	public Object[][] getContents() {
		// This bundle holds no keys itself; messages come from the bundle named by
		// getBundleName().
		return new Object[0][0];
	}

	/**
	 * Returns the message for a given messageKey in the default locale,
	 * or the key itself if the message is missing.
	 */
	public final String getMessage(String msgID) {
		ResourceBundle bundle;
		
        String bundleName = getBundleName();
					
		try {	/* use preloaded locale and get the message from specified mresource */
			// Always uses the class-wide defaultLocale, which is Locale.ENGLISH and is never
			// changed in this class. A missing bundle or key throws MissingResourceException,
			// which returns the key.
			bundle = ResourceBundle.getBundle(bundleName, defaultLocale);
			if (bundle == null) { 
				return ("Resourse '"+bundleName+" ' for "+defaultLocale.toString()+" not found.");
			}
			return bundle.getString(msgID);
			
		} catch (MissingResourceException exception) {
			return msgID;	// nicely return the message key
		}
		
	}
	
	/**
	 * Provides the next instance id.
	 */
	protected final static synchronized String nextInstanceId() {
		// Post-increment, so the first id is "0". The method is synchronized on the class, so two
		// callers never get the same number.
		return Integer.toString(LocalizedMessages.instanceCount++);
	}
	
	/**
	 * Get the name for the bundle requested
	 * @return the name for the bundle requested
	 */
	private final String getBundleName() {
		// Without an explicit name the runtime class name is used; a subclass unnamed.Foo, for
		// example, is looked up as unnamed.Foo, then unnamed.Foo_en.
		if (this.bundleName != null) {
			return this.bundleName;
		}
		// the Class' name is used as the name of the bundle
		return getClass().getName();
		
	}
}
