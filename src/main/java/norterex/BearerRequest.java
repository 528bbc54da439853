/*
 * Extends ApiRequest so that every request it sends carries one fixed bearer token in the
 * Authorization header and is not retried after an I/O failure. The token and all SSL
 * collaborators are supplied once, at construction.
 */
package norterex;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.jetbrains.annotations.NotNull;

class BearerRequest extends ApiRequest {
    private final String token;

    public BearerRequest(@NotNull final String token,
                         @NotNull final SslProvider sslProvider,
                         @NotNull final SslContextFactory sslContextFactory,
                         @NotNull final CertificatePolicy sslSettings,
                         final String... baseUrls) {
        super(sslProvider, sslContextFactory, sslSettings, baseUrls);

        this.token = token;
    }

    @Override
    protected void addAuthHeader(final String urlString, @NotNull final HttpURLConnection conn) {
        conn.setRequestProperty("Authorization", "Bearer " + this.token);
    }

    @Override
    protected boolean shouldRetry(@NotNull final String urlString,
                                  @NotNull final HttpURLConnection conn,
                                  @NotNull final IOException exception) {
        // Returning false means a failed request passes its IOException to the caller instead of
        // being sent again.
        return false;
    }
}
