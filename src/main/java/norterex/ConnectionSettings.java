/*
 * Immutable settings built by GitHubApiClient.createRequestSettings. They return the stored
 * credentials and client key manager, and they build a PinnedTrustManager from the userAgent
 * field, url, proxy and retry context. They answer false to both the secure-connection and
 * follow-redirects queries. Every method first rejects a null url with IllegalArgumentException.
 */
package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;

final class ConnectionSettings implements RequestSettings {
    final String username;
    final String password;
    final String userAgent;
    final ProxySettings proxy;
    final EdtContext retryPolicy;
    final X509KeyManager clientKeyManager;

    ConnectionSettings(String username, String password, String userAgent, ProxySettings proxy, EdtContext retryPolicy, X509KeyManager clientKeyManager) {
        this.username = username;
        this.password = password;
        this.userAgent = userAgent;
        this.proxy = proxy;
        this.retryPolicy = retryPolicy;
        this.clientKeyManager = clientKeyManager;
    }

    @Override
    public String getUsername(String url) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            // Callers pass an empty string rather than null when there is no user, as
            // exchangeCodeForToken does. Only a null field reaches the IllegalStateException, and
            // getPassword behaves the same way.
            String username = this.username;
            if (username != null) {
                return username;
            } else {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
        }
    }

    @Override
    public String getPassword(String url) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            String password = this.password;
            if (password != null) {
                return password;
            } else {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
        }
    }

    @Override
    public TrustManager createTrustManager(String url, boolean[] certificatePinningEnabled) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            return new PinnedTrustManager(this.userAgent, url, this.proxy, this.retryPolicy);
        }
    }

    @Override
    public HostnameVerifier createHostnameVerifier(String url) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            // Returns null for every non-null url.
            return null;
        }
    }

    @Override
    public KeyManager createKeyManager(String url, boolean[] certificatePinningEnabled) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            // Null when createRequestSettings found no CA file in the config.
            return this.clientKeyManager;
        }
    }

    @Override
    public boolean isSecureConnection(String url, String userAgent) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            // False for every non-null url, whatever userAgent is. isFollowingRedirects below
            // answers the same way.
            return false;
        }
    }

    @Override
    public boolean isFollowingRedirects(String url, String userAgent) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            return false;
        }
    }
}
