/*
 * Decides server trust in three steps. A leaf certificate whose SHA-1 fingerprint equals the pin
 * is accepted at once. Otherwise the runtime's default trust manager checks the chain, and if that
 * rejects it, a ServerTrustManager built for the URL's scheme and host makes the final decision.
 * Client checks and accepted issuers go straight to the default manager, which is looked up again
 * on every call.
 */
package norterex;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts a server whose certificate has the pinned SHA-1 fingerprint ("AB:CD:..."); any other
 * certificate must pass the Java runtime's own check or be accepted by the user (asked in context,
 * as for a JIRA server).
 */
final class PinnedTrustManager implements X509TrustManager {
	private final String pin;
	private final String url;
	private final ProxySettings settings;
	private final EdtContext context;

	PinnedTrustManager(String pin, String url, ProxySettings settings, EdtContext context) {
		this.pin = pin;
		this.url = url;
		this.settings = settings;
		this.context = context;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		runtimeManager().checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Only chain[0] is compared. A null pin or an empty chain goes straight to the runtime
		// check, and equalsIgnoreCase lets a pin written in lower-case hex still match.
		if (pin != null && chain.length > 0 && pin.equalsIgnoreCase(fingerprint(chain[0]))) {
			return;
		}
		try {
			runtimeManager().checkServerTrusted(chain, authType);
		}
		catch (CertificateException exc) {
			final UrlBuilder server = UrlBuilder.parse(url);
			final String name = server.getScheme() + "://" + server.getHost(false);
			// Whatever this check throws reaches the caller, so a rejection here fails the
			// handshake.
			new ServerTrustManager(new ServerAuthenticator(name, server.getHost(true), AuthJobs.getCredentialStore(), new File(name), false, context), new boolean[1]).checkServerTrusted(chain, authType);
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return runtimeManager().getAcceptedIssuers();
	}

	static String fingerprint(X509Certificate certificate) throws CertificateException {
		try {
			final StringBuilder text = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded())) {
				// Each byte is masked to 0..255 and written as two upper-case hex digits, with a
				// colon between pairs; a byte of -1 becomes "FF", and the 20-byte digest gives
				// text like "0A:FF:...".
				text.append(text.length() > 0 ? ":" : "").append(String.format("%02X", b & 0xff));
			}
			return text.toString();
		}
		catch (GeneralSecurityException ex) {
			// Wrapping the error keeps the method within the CertificateException that the trust
			// manager interface allows.
			throw new CertificateException(ex);
		}
	}

	private static X509TrustManager runtimeManager() {
		try {
			// Only the first trust manager of the default policy is used, and a lookup failure
			// becomes an unchecked IllegalStateException.
			return (X509TrustManager) CertificatePolicy.DEFAULT.getTrustManagers()[0];
		}
		catch (GeneralSecurityException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
