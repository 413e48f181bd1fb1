// Stand-in for the JDK's former com.sun.net.ssl API (removed from the JDK): trust decisions as
// booleans; SSLContext adapts it to javax.net.ssl.X509TrustManager.
package com.sun.net.ssl;

import java.security.cert.X509Certificate;

public interface X509TrustManager extends TrustManager {
	boolean isClientTrusted(X509Certificate[] chain);

	boolean isServerTrusted(X509Certificate[] chain);

	X509Certificate[] getAcceptedIssuers();
}
