/*
 * Supplies the client certificate and private key for TLS client authentication. They are loaded
 * lazily from a PKCS12 key store that the authenticator locates, which may involve prompting the
 * user. chooseClientAlias, getCertificateChain and getPrivateKey each call loadCertificate, which
 * keeps the key and certificate after the first successful load. A failed load during alias
 * selection sets element 0 of the shared cancelled array before returning null. Server-side alias
 * methods return nothing.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ClientKeyManager implements X509KeyManager {
    private static final Logger2 LOG = LoggerFactory.getLogger("sc.vcs.bugtracker");
    @NotNull
    private final ServerAuthenticator authenticator;
    /**
     * One-element array owned by the caller; element 0 is set to true here only when
     * chooseClientAlias cannot load the key store.
     */
    private final boolean[] cancelled;
    @Nullable
    private PrivateKey privateKey;
    @Nullable
    private Certificate certificate;

    public ClientKeyManager(@NotNull ServerAuthenticator authenticator, boolean[] cancelled) {
        this.authenticator = authenticator;
        this.cancelled = cancelled;
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        return new String[0];
    }

    @Override
    public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
        if (!loadCertificate()) {
            cancelled[0] = true;
            return null;
        }
        // The alias handed back is the public key's algorithm name, such as RSA; the other methods
        // ignore the alias because only one key and certificate are held.
        return certificate.getPublicKey().getAlgorithm();
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return new String[0];
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return null;
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        if (!loadCertificate()) {
            return new X509Certificate[0];
        }
        return new X509Certificate[]{(X509Certificate) certificate};
    }

    @Override
    @Nullable
    public PrivateKey getPrivateKey(String alias) {
        if (!loadCertificate()) {
            return null;
        }
        return privateKey;
    }

    private boolean loadCertificate() {
        // Both values are cached after the first success. A failed load leaves them null, so the
        // next call tries again, which may prompt again through findKeyStore.
        if (certificate != null && privateKey != null) {
            return true;
        }

        final KeyStoreEntry entry = authenticator.findKeyStore();
        if (entry == null) {
            return false;
        }
        final StoredSecret secret = entry.getSecret();
        if (!secret.hasValue()) {
            return false;
        }
        try {
            final KeyStore keyStore = KeyStore.getInstance("PKCS12");
            final String password = secret.getValue();
            final File file = entry.getFile();
            final char[] chars = password.toCharArray();
            try (final FileInputStream inStream = new FileInputStream(file)) {
                keyStore.load(inStream, chars);
            }

            // Only the first alias in the store is used for both the key and the certificate, and
            // the key is unlocked with the same password as the store.
            privateKey = (PrivateKey) keyStore.getKey(keyStore.aliases().nextElement(), chars);
            certificate = keyStore.getCertificate(keyStore.aliases().nextElement());
        } catch (GeneralSecurityException e) {
            LOG.error(e.getMessage(), e);
            return false;
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
            return false;
        }
        return true;
    }
}
