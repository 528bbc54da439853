package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

import org.jetbrains.annotations.NotNull;

/**
 * What an API request needs per URL: the credentials, the TLS parts and how to treat redirects
 * and certificates.
 */
public interface RequestSettings {

	@NotNull
	String getUsername(@NotNull String url);

	@NotNull
	String getPassword(@NotNull String url);

	TrustManager createTrustManager(@NotNull String url, boolean[] certificatePinningEnabled);

	HostnameVerifier createHostnameVerifier(@NotNull String url);

	KeyManager createKeyManager(@NotNull String url, boolean[] certificatePinningEnabled);

	boolean isSecureConnection(@NotNull String url, String userAgent);

	boolean isFollowingRedirects(@NotNull String url, String userAgent);

	/**
	 * Whether a server certificate that the trust manager rejected is accepted anyway.
	 */
	default boolean isServerTrusted(@NotNull String host, String details) {
		return false;
	}

	default boolean isClientTrusted(@NotNull String host, String details) {
		return false;
	}

	default KeyManager chooseClientAlias(@NotNull String host, boolean[] result) {
		return createKeyManager(host, result);
	}
}
