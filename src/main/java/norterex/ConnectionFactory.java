/*
 * Opens a connection for a URL and, only when it is an https connection, gives it a socket factory
 * from the TLS context that the SSL context factory builds for the certificate policy; other
 * connections come back unchanged. A TLS set-up failure is rethrown as an IOException naming the
 * URL.
 */
package norterex;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

/**
 * Opens URL connections; https ones use the given TLS set-up.
 */
public final class ConnectionFactory {

	/**
	 * Kept in a static field so that the level enableLogging sets stays on the JDK's own HTTP
	 * logger.
	 */
	private static final Logger HTTP_LOG = Logger.getLogger("sun.net.www.protocol.http.HttpURLConnection");

	private ConnectionFactory() {
	}

	public static URLConnection open(URL url, SslContextFactory sslContextFactory, CertificatePolicy certificatePolicy) throws IOException {
		final URLConnection connection = url.openConnection();
		if (connection instanceof HttpsURLConnection) {
			try {
				((HttpsURLConnection) connection).setSSLSocketFactory(sslContextFactory.createContext(certificatePolicy).getSocketFactory());
			}
			catch (GeneralSecurityException exc) {
				throw new IOException("TLS set-up failed for " + url, exc);
			}
		}
		return connection;
	}

	/**
	 * Writes all HTTP traffic of HttpURLConnection to the log file.
	 */
	public static void enableLogging() {
		HTTP_LOG.setLevel(Level.ALL);
	}
}
