/*
 * Supplies the SSL parts for Bitbucket connections. The trust manager is a PinnedTrustManager
 * built from the value given at construction and the host being connected to. Hostnames are
 * checked by DefaultHostnameVerifier, no client key manager is offered, and isTrusted always
 * returns false.
 */
package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

import org.jetbrains.annotations.NotNull;

final class BitbucketSslProvider implements SslProvider {
    final String host;
    final ProxySettings settings;
    final EdtContext certStore;

    BitbucketSslProvider(final String host,
                         final ProxySettings settings,
                         final EdtContext certStore) {
        this.host = host;
        this.settings = settings;
        this.certStore = certStore;
    }

    @Override
    public TrustManager createTrustManager(@NotNull final String host, final boolean[] urlEncoded) {
        // The stored value, which is a fixed value or null, goes first, followed by the host of
        // the current connection.
        return new PinnedTrustManager(this.host, host, this.settings, this.certStore);
    }

    @Override
    public HostnameVerifier createHostnameVerifier(@NotNull final String host) {
        return new DefaultHostnameVerifier(this);
    }

    @Override
    public KeyManager createKeyManager(@NotNull final String host, final boolean[] urlEncoded) {
        // Null means no client certificate is presented.
        return null;
    }

    @Override
    public boolean isTrusted(@NotNull final String host, final String sslCert) {
        return false;
    }
}
