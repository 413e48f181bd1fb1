// Stand-in for the JDK's former com.sun.net.ssl API (removed from the JDK): marker of a trust
// manager, handed on to javax.net.ssl by SSLContext.
package com.sun.net.ssl;

public interface TrustManager {
}
