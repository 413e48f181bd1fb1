package unnamed;

/**
 * Base of the cipher specifications
 */
public abstract class CryptoBase {
	protected CryptoBase() {
	}
}
