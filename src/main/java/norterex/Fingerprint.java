/*
 * Computes and holds a server certificate's SHA-256 fingerprint as colon-separated uppercase hex,
 * together with the host it was seen for and the certificate's subject name. create hashes the
 * certificate's encoded form. matches compares host and value only, so the subject plays no part
 * in deciding whether two fingerprints agree.
 */
package norterex;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;

import org.jetbrains.annotations.NotNull;

/** The SHA-256 fingerprint of a server certificate, with the host it was seen for. */
public final class Fingerprint {
	private final String host;
	private final String value;
	private final String subject;

	public Fingerprint(@NotNull String host, @NotNull String value, @NotNull String subject) {
		this.host = host;
		this.value = value;
		this.subject = subject;
	}

	@NotNull
	public static Fingerprint create(@NotNull String host, @NotNull X509Certificate certificate) {
		try {
			final StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded())) {
				// Each digest byte becomes two uppercase hex digits, with a colon before every
				// byte but the first; for example, bytes 0x0A, 0xFF give "0A:FF".
				sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
			}
			return new Fingerprint(host, sb.toString(), certificate.getSubjectX500Principal().getName());
		}
		catch (GeneralSecurityException e) {
			// Encoding or digest failures are rethrown unchecked, so callers of create handle no
			// checked exception.
			throw new IllegalArgumentException(e);
		}
	}

	public static boolean matches(@NotNull Fingerprint a, @NotNull Fingerprint b) {
		return a.host.equals(b.host) && a.value.equals(b.value);
	}

	@NotNull
	public String getHost() {
		return host;
	}

	@NotNull
	public String getValue() {
		return value;
	}

	@NotNull
	public String getSubject() {
		return subject;
	}
}
