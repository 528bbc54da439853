/*
 * Fetches update-feed properties with an HTTP request whose query carries the running version, a
 * licensed flag and the context's source. Values are URL-encoded as UTF-8, and both timeouts come
 * from the config.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the update feed over HTTP, telling it whether this installation is licensed.
 */
final class UpdateReader implements Reader {
	private final ReaderContext context;
	private final boolean licensed;
	private final ReaderConfig config;
	private final boolean followRedirects;

	UpdateReader(@NotNull ReaderContext context, boolean licensed, @NotNull ReaderConfig config, boolean followRedirects) {
		this.context = context;
		this.licensed = licensed;
		this.config = config;
		this.followRedirects = followRedirects;
	}

	@NotNull
	@Override
	public Properties read(@NotNull String url) throws IOException {
		final String query = "version=" + URLEncoder.encode(AppInfo2.getInstance().getVersionString(), StandardCharsets.UTF_8) + "&licensed=" + licensed + "&source=" + URLEncoder.encode(context.getSource(), StandardCharsets.UTF_8);
		// A URL that already has a query string gets the parameters after '&', any other URL after
		// '?'.
		final HttpURLConnection connection = (HttpURLConnection)new URL(url + (url.contains("?") ? "&" : "?") + query).openConnection();
		connection.setConnectTimeout(config.getTimeout());
		connection.setReadTimeout(config.getTimeout());
		connection.setInstanceFollowRedirects(followRedirects);
		final Properties feed = new Properties();
		try (InputStream in = connection.getInputStream()) {
			feed.load(in);
		}
		finally {
			// Disconnecting in finally releases the connection even when reading fails; the
			// IOException still reaches the caller.
			connection.disconnect();
		}
		// An empty response body gives an empty Properties object, not an error.
		return feed;
	}
}
