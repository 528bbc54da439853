/*
 * Gives the TLS pieces for a connection to one host: a trust manager, a key manager, a hostname
 * check and a trust test for a certificate. The of method builds one from a RequestSettings.
 */
package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

import org.jetbrains.annotations.NotNull;

/**
 * The TLS parts of a connection to one host: trust and key managers and the hostname check.
 */
public interface SslProvider {
	TrustManager createTrustManager(@NotNull String host, boolean[] urlEncoded);

	HostnameVerifier createHostnameVerifier(@NotNull String host);

	KeyManager createKeyManager(@NotNull String host, boolean[] urlEncoded);

	boolean isTrusted(@NotNull String host, String sslCert);

	/**
	 * The anonymous provider keeps no state of its own besides the captured settings. Each call is
	 * passed on with the same host and array. isTrusted maps to isServerTrusted; the other methods
	 * keep their names.
	 */
	static SslProvider of(RequestSettings settings) {
		return new SslProvider() {
			@Override
			public TrustManager createTrustManager(@NotNull String host, boolean[] urlEncoded) {
				return settings.createTrustManager(host, urlEncoded);
			}

			@Override
			public HostnameVerifier createHostnameVerifier(@NotNull String host) {
				return settings.createHostnameVerifier(host);
			}

			@Override
			public KeyManager createKeyManager(@NotNull String host, boolean[] urlEncoded) {
				return settings.createKeyManager(host, urlEncoded);
			}

			@Override
			public boolean isTrusted(@NotNull String host, String sslCert) {
				return settings.isServerTrusted(host, sslCert);
			}
		};
	}
}
