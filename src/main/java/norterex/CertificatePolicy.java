package norterex;

import java.security.KeyStore;
import java.security.GeneralSecurityException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Decides which server certificates are trusted. DEFAULT trusts what the Java runtime trusts.
 */
public interface CertificatePolicy {

	CertificatePolicy DEFAULT = () -> {
		final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		return factory.getTrustManagers();
	};

	TrustManager[] getTrustManagers() throws GeneralSecurityException;

	/** The password of the proxy user (see SslContextFactory.getUser); null for none. */
	default String getPassword() throws PasswordUnavailableException {
		return System.getProperty("http.proxyPassword");
	}
}
