package norterex;

import java.security.GeneralSecurityException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

/**
 * Builds the TLS context of a connection from its client keys and a certificate policy.
 */
public interface SslContextFactory {

	/**
	 * The client certificates offered to servers; null for none.
	 */
	KeyManager[] getKeyManagers() throws GeneralSecurityException;

	default SSLContext createContext(CertificatePolicy policy) throws GeneralSecurityException {
		final SSLContext context = SSLContext.getInstance("TLS");
		context.init(getKeyManagers(), policy.getTrustManagers(), null);
		return context;
	}

	/** The HTTP proxy that ProxyRegistry set for the connections; null for none. */
	default String getHost() {
		return System.getProperty("http.proxyHost");
	}

	default int getPort() {
		return Integer.getInteger("http.proxyPort", 80);
	}

	/** Null if the proxy needs no login. */
	default String getUser() {
		return System.getProperty("http.proxyUser");
	}
}
