package unnamed;

/**
 * Keys of the transfer messages; the texts are in MessageKeys_en.properties.
 */
public class MessageKeys extends LocalizedMessages {
	public static final String TRANSFER_FAILED = "TRANSFER_FAILED";
	public static final String DEFAULT_ERROR = "DEFAULT_ERROR";
	public static final String INTERNAL_ERROR = "INTERNAL_ERROR";
}
