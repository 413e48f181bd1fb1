package unnamed;

import java.security.Security;
import java.util.Random;

/**
 * Cipher settings: key, initial vector, mode and padding
 */
public class CryptoConfig {
	static {
		Security.addProvider(new CryptoProvider());
	}
	private String key = "";
	/** Initial Vector */
	private String iv = "";
	/** Mode */
	private String mode = "";
	/** Padding */
	private String padding = "";
	private byte[] ivb = new byte[] { 0, 0 };
	
	private int offset = 0;
	
	private static Random random = new Random();
	
	/**
	 * New Cipher specification
	 */
	public CryptoConfig() {
		this("", "", "ECB", "PKCS7Padding");
	}
	
	/**
	 * Constructor specifying each params
	 */
	public CryptoConfig(String key, String iv, String mode, String padding) {
		this.key = key;
		this.iv = iv;
		this.mode = mode;
		this.padding = padding;
	}

	public final String toString() {
		return "Crypto";
	}
}
