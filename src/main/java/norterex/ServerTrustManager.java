/*
 * Trust manager that accepts a server chain only when the authenticator trusts its first
 * certificate for the configured server name, possibly after asking the user. A user rejection
 * sets element 0 of the shared cancelled array before failing, so callers can tell a cancel from a
 * refusal. Client checks and accepted issuers are empty.
 */
package norterex;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.jetbrains.annotations.NotNull;

public final class ServerTrustManager implements X509TrustManager {
    @NotNull
    private final ServerAuthenticator authenticator;
    private final boolean[] cancelled;

    public ServerTrustManager(@NotNull ServerAuthenticator authenticator, boolean[] cancelled) {
        this.authenticator = authenticator;
        this.cancelled = cancelled;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // An empty chain fails before chain[0] is read.
        if (chain.length == 0) {
            throw new CertificateException("Can't trust empty certificate list.");
        }
        final X509Certificate certificate = chain[0];
        try {
            // The fingerprint is keyed by the authenticator's server name, not by a host taken
            // from the certificate.
            if (!authenticator.trustCertificate(authenticator.getName(), certificate)) {
                throw new CertificateException("Server not trusted.");
            }
        } catch (CertificateRejectedException e) {
            cancelled[0] = true;
            throw new CertificateException("Server trust cancelled.");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
