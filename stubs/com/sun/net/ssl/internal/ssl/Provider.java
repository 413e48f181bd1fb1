// Stand-in for the JDK's former SSL provider class of the com.sun.net.ssl API: the SSL
// services now come with the JDK, so this provider adds none.
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider {
	private static final long serialVersionUID = 1L;

	public Provider() {
		super("LegacySSL", "1.0", "Former SSL provider; the JDK's own SSL services are used");
	}
}
