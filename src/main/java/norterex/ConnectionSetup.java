/*
 * Gives a hosting API connection the configured connect and read time-out and turns off automatic
 * redirects. For https connections it also installs the trust manager, key manager and hostname
 * verifier that the SslProvider builds for the URL. The first configure gets the provider from
 * request settings and passes it to the second. require forwards to ApiRequest.
 */
package norterex;

import java.net.HttpURLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import lombok.SneakyThrows;
import org.json.simple.JSONObject;

/**
 * Prepares a hosting API connection: time-outs and, for https, the provider's trust and key
 * managers and hostname check.
 */
final class ConnectionSetup {
	/**
	 * Read once when the class loads and turned into milliseconds, e.g. the default 30 gives
	 * 30000.
	 */
	private static final int TIMEOUT_MS = Settings2.getInt("hosting.timeoutSeconds", 1, 3600, 30) * 1000;

	private ConnectionSetup() {
	}

	static void configure(HttpURLConnection conn, RequestSettings settings, String url, boolean[] trustFlags, boolean[] keyFlags) {
		configure(conn, SslProvider.of(settings), url, trustFlags, keyFlags);
	}

	@SneakyThrows
	static void configure(HttpURLConnection conn, SslProvider provider, String url, boolean[] trustFlags, boolean[] keyFlags) {
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		conn.setInstanceFollowRedirects(false);
		// Plain http connections stop here, after only the time-outs and redirect setting are
		// applied.
		if (!(conn instanceof HttpsURLConnection)) {
			return;
		}
		final TrustManager trustManager = provider.createTrustManager(url, trustFlags);
		final KeyManager keyManager = provider.createKeyManager(url, keyFlags);
		// A new TLS context is built only if the provider returns at least one manager; otherwise
		// the connection keeps its default socket factory.
		if (trustManager != null || keyManager != null) {
			final SSLContext context = SSLContext.getInstance("TLS");
			// A null array makes SSLContext.init use the default managers for that side, so a
			// provider that returns only a trust manager still gets the default key managers.
			context.init(keyManager != null ? new KeyManager[] {keyManager} : null, trustManager != null ? new TrustManager[] {trustManager} : null, null);
			((HttpsURLConnection) conn).setSSLSocketFactory(context.getSocketFactory());
		}
		// The hostname verifier is set apart from the managers, so it can apply even when the
		// socket factory is left as it is.
		final HostnameVerifier verifier = provider.createHostnameVerifier(url);
		if (verifier != null) {
			((HttpsURLConnection) conn).setHostnameVerifier(verifier);
		}
	}

	static Object require(JSONObject json, String path, Class type) {
		return ApiRequest.require(json, path, type);
	}
}
