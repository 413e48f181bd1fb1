package unnamed;

import java.security.Provider;

/**
 * The security provider that CryptoConfig registers
 */
public class CryptoProvider extends Provider {
	public CryptoProvider() {
		super("Crypto", "1.0", "Cipher settings provider");
	}
}
