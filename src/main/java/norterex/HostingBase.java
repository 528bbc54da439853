package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the XML hosting APIs reached with Basic auth. Paths start with the API host, e.g.
 * "api3.codebasehq.com/projects"; the setting "hosting.<host>.url" (default "https://") goes in
 * front, so a local server can stand in for the service.
 */
public abstract class HostingBase implements ServiceOperation {
	private final SslContextFactory sslContextFactory;
	private final CertificatePolicy certificatePolicy;

	protected HostingBase(@NotNull SslContextFactory sslContextFactory, @NotNull CertificatePolicy certificatePolicy) {
		this.sslContextFactory = sslContextFactory;
		this.certificatePolicy = certificatePolicy;
	}

	protected ApiDocument fetch(String path, String userName, String password) throws IOException, ApiException {
		final String url = Settings2.getString("hosting." + getHost() + ".url", "https://") + path;
		final HttpURLConnection conn = (HttpURLConnection) ConnectionFactory.open(new URL(url), sslContextFactory, certificatePolicy);
		conn.setRequestProperty("Accept", "application/xml");
		conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((userName + ":" + password).getBytes(StandardCharsets.UTF_8)));
		final int code = conn.getResponseCode();
		if (code >= 400) {
			final String message = conn.getResponseMessage();
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + message + " for " + url);
		}
		try (InputStream in = conn.getInputStream()) {
			return ApiDocument.parse(in);
		}
	}
}
