// Stand-in for the JDK's former com.sun.net.ssl API (removed from the JDK): hands on to
// javax.net.ssl.SSLContext; the boolean trust managers decide through an adapter.
package com.sun.net.ssl;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

public class SSLContext {
	private final javax.net.ssl.SSLContext context;

	private SSLContext(javax.net.ssl.SSLContext context) {
		this.context = context;
	}

	public static SSLContext getInstance(String protocol) throws GeneralSecurityException {
		return new SSLContext(javax.net.ssl.SSLContext.getInstance(protocol));
	}

	/**
	 * @param tm trust managers; each X509TrustManager decides the trust of the peers,
	 *        null for the JDK's default trust
	 */
	public final void init(KeyManager[] km, TrustManager[] tm, SecureRandom random) throws GeneralSecurityException {
		javax.net.ssl.TrustManager[] adapted = null;
		if (tm != null) {
			adapted = new javax.net.ssl.TrustManager[tm.length];
			for (int i = 0; i < tm.length; i++) {
				adapted[i] = new Adapter((X509TrustManager) tm[i]);
			}
		}
		this.context.init(km, adapted, random);
	}

	public final SSLSocketFactory getSocketFactory() {
		return this.context.getSocketFactory();
	}

	public final SSLServerSocketFactory getServerSocketFactory() {
		return this.context.getServerSocketFactory();
	}

	/** A boolean trust manager as a javax.net.ssl one. */
	private static final class Adapter implements javax.net.ssl.X509TrustManager {
		private final X509TrustManager tm;

		Adapter(X509TrustManager tm) {
			this.tm = tm;
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			if (!this.tm.isClientTrusted(chain)) {
				throw new CertificateException("Client certificate not trusted");
			}
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			if (!this.tm.isServerTrusted(chain)) {
				throw new CertificateException("Server certificate not trusted");
			}
		}

		public X509Certificate[] getAcceptedIssuers() {
			X509Certificate[] issuers = this.tm.getAcceptedIssuers();
			return issuers == null ? new X509Certificate[0] : issuers;
		}
	}
}
