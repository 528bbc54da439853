/*
 * Replaces the process-wide TLS defaults with a context whose trust manager takes any certificate
 * chain, and with a hostname verifier that takes any host. Each accepted chain is logged at debug
 * level under norterex.ssl.
 */
package norterex;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * http.ssl.noVerify: HTTPS connections of this process accept every certificate and host name.
 */
public final class SslSettings {
	private SslSettings() {
	}

	public static void disableVerification() {
		final TrustManager trustAll = new X509TrustManager() {
			@Override
			public void checkClientTrusted( X509Certificate[] chain, String authType ) {
				LoggerFactory.get( "norterex.ssl" ).debug( "accepting client certificate without verification" );
			}

			@Override
			public void checkServerTrusted( X509Certificate[] chain, String authType ) {
				LoggerFactory.get( "norterex.ssl" ).debug( "accepting server certificate without verification" );
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				// An empty array names no certificate authorities to clients.
				return new X509Certificate[0];
			}
		};
		try {
			final SSLContext context = SSLContext.getInstance( "TLS" );
			context.init( null, new TrustManager[] {trustAll}, null );
			// Both defaults are set because HttpsURLConnection keeps its own default socket
			// factory and hostname verifier apart from SSLContext's default.
			SSLContext.setDefault( context );
			HttpsURLConnection.setDefaultSSLSocketFactory( context.getSocketFactory() );
			HttpsURLConnection.setDefaultHostnameVerifier( ( host, session ) -> true );
		} catch( GeneralSecurityException exc ) {
			LoggerFactory.get( "norterex.ssl" ).warn( "could not disable SSL verification", exc );
		}
	}
}
