/*
 * Abstract cipher base holding mode, type, session and listener, plus four parameter-spec classes
 * resolved by name. Those classes are loaded once into static caches and copied into each
 * instance's paramClasses array.
 */
package unnamed;

public abstract class CipherSpecBase extends CryptoBase {
	private Class [] paramClasses = { (ivSpecClass == null ? (ivSpecClass = loadClass("com.ahsay.afc.crypto.lite.javax.crypto.spec.IvParameterSpec")) : ivSpecClass    ),
			        					 (pbeSpecClass == null ? (pbeSpecClass = loadClass("com.ahsay.afc.crypto.lite.javax.crypto.spec.PBEParameterSpec")) : pbeSpecClass),
			        					 (rc2SpecClass == null ? (rc2SpecClass = loadClass("com.ahsay.afc.crypto.lite.javax.crypto.spec.RC2ParameterSpec")) : rc2SpecClass), 
			        					 (rc5SpecClass == null ? (rc5SpecClass = loadClass("com.ahsay.afc.crypto.lite.javax.crypto.spec.RC5ParameterSpec")) : rc5SpecClass) };

	protected int cipherMode = 2;

	protected int cipherType = 1;
	
	protected CipherSession session = null;

	protected CipherListener listener = null;

	/** Cached parameter spec classes, loaded on first use */
	static Class ivSpecClass;
	static Class pbeSpecClass;
	static Class rc2SpecClass;
	static Class rc5SpecClass;

	/**
	 * A missing class becomes NoClassDefFoundError, so an absent spec class fails the first
	 * construction with an Error rather than a checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	protected CipherSpecBase() {
		super();
	}

}
