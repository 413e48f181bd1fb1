// Stand-in for the JDK's former com.sun.net.ssl API (removed from the JDK): hands on to
// javax.net.ssl.KeyManagerFactory.
package com.sun.net.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;

public class KeyManagerFactory {
	private final javax.net.ssl.KeyManagerFactory factory;

	private KeyManagerFactory(javax.net.ssl.KeyManagerFactory factory) {
		this.factory = factory;
	}

	/**
	 * Declares the broader GeneralSecurityException here, unlike the former class, which declared
	 * only NoSuchAlgorithmException.
	 */
	public static KeyManagerFactory getInstance(String algorithm) throws GeneralSecurityException {
		return new KeyManagerFactory(javax.net.ssl.KeyManagerFactory.getInstance(algorithm));
	}

	public final void init(KeyStore ks, char[] password) throws GeneralSecurityException {
		this.factory.init(ks, password);
	}

	public final KeyManager[] getKeyManagers() {
		return this.factory.getKeyManagers();
	}
}
