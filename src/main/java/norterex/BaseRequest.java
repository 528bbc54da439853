package norterex;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.jetbrains.annotations.NotNull;

/**
 * A request authenticated by the settings' credentials: a token alone (empty password) is sent
 * as "token", a user name and password as Basic auth. The given media types are accepted.
 */
abstract class BaseRequest extends ApiRequest {
	private final RequestSettings credentials;
	private final String[] mediaTypes;

	protected BaseRequest(@NotNull RequestSettings settings, @NotNull SslContextFactory sslSettings, @NotNull CertificatePolicy certificatePolicy, String... mediaTypes) {
		super(SslProvider.of(settings), sslSettings, certificatePolicy);
		this.credentials = settings;
		this.mediaTypes = mediaTypes;
	}

	@Override
	protected void prepareConnection(@NotNull String requestPath, @NotNull HttpURLConnection connection) {
		super.prepareConnection(requestPath, connection);
		if (mediaTypes.length > 0) {
			connection.setRequestProperty("Accept", String.join(", ", mediaTypes));
		}
	}

	@Override
	protected void addAuthHeader(String url, @NotNull HttpURLConnection conn) {
		final String username = credentials.getUsername(url);
		final String password = credentials.getPassword(url);
		if (username.isEmpty()) {
			return;
		}
		if (password.isEmpty()) {
			conn.setRequestProperty("Authorization", "token " + username);
		}
		else {
			conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8)));
		}
	}
}
