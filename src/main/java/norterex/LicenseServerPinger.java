/*
 * Sends one HTTP request to a URL template taken from settings. fromConfig reads the URL and
 * method; with no URL, or a method other than get or post, it returns a pinger whose ping does
 * nothing. ping expands the template through PlaceholderResolver and opens the connection through
 * ConnectionFactory with the given SSL context and certificate policy. It then reads and discards
 * the response, and logs parse and I/O failures as warnings rather than throwing them.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.List;

public class LicenseServerPinger {
	static final Logger2			log			= LoggerFactory.getLogger("norterex.license.serverPing");

	private final boolean					usePost;
	private final String					url;

	public static LicenseServerPinger fromConfig() {
		String strUrl = Settings2.getString("license.serverPing.url");
		if (strUrl == null) {
			LicenseServerPinger pinger = new LicenseServerPinger(false, null);
			if (pinger == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}

			return pinger;
		}

		// Method names match without regard to case, and get is used when none is set.
		String strMethod = Settings2.getString("license.serverPing.method", "get");

		boolean usePost = false;
		if ("post".equalsIgnoreCase(strMethod)) {
			usePost = true;
		} else if ("get".equalsIgnoreCase(strMethod)) {
		} else {
			// An unknown method logs an error and gives a pinger with no URL, which never sends.
			log.error("Invalid method '" + strMethod + "'");

			LicenseServerPinger pinger = new LicenseServerPinger(false, null);
			if (pinger == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}

			return pinger;
		}

		LicenseServerPinger pinger = new LicenseServerPinger(usePost, strUrl);
		if (pinger == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}

		return pinger;
	}

	private LicenseServerPinger(boolean usePost, String url) {
		this.usePost = usePost;
		this.url = url;
	}

	public void ping(SslContextFactory sslContextFactory, CertificatePolicy certificatePolicy) {
		if (sslContextFactory == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (certificatePolicy == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		if (url == null) {
			// A pinger built without a URL does nothing.
			return;
		}

		try {
			List<String> plainUrls = TemplateExpander.expand(url, new PlaceholderResolver(this), null);
			// Expansion must give exactly one URL; zero or several are logged and nothing is sent.
			if (plainUrls.size() != 1) {
				log.warn("Failed to parse " + url);
				return;
			}

			String plainUrl = plainUrls.get(0);
			log.info("Pinging '" + plainUrl + "'");

			HttpURLConnection connection;
			if (usePost) {
				// the query part of the URL is sent as the request body
				URL url = new URL(plainUrl);
				String path = url.getQuery() != null ? url.getQuery() : "";
				// Example: for ".../ping?a=1" the body is "a=1" and the request goes to
				// ".../ping". The extra 1 removes the '?'; a URL without a query is sent as it is.
				url = url.getQuery() != null ? new URL(plainUrl.substring(0, plainUrl.length() - path.length() - 1)) : url;
				connection = (HttpURLConnection)ConnectionFactory.open(url, sslContextFactory, certificatePolicy);

				// Output is enabled and the body is written and flushed before the response is
				// read; HttpURLConnection then sends a POST unless told otherwise.
				connection.setDoOutput(true);

				OutputStream out = connection.getOutputStream();
				FileList.copy(new ByteArrayInputStream(path.getBytes(StandardCharsets.UTF_8)), out);
				out.flush();
			} else {
				URL url = new URL(plainUrl);
				connection = (HttpURLConnection)ConnectionFactory.open(url, sslContextFactory, certificatePolicy);
			}

			// The request goes out once the response stream is requested; the body is read to its
			// end and dropped.
			FileList.copy(connection.getInputStream(), OutputStream.nullOutputStream());
			connection.disconnect();
		} catch (ParseException e) {
			log.warn(e.getMessage(), e);
		} catch (IOException e) {
			log.warn(e.getMessage(), e);
		}
	}
}
