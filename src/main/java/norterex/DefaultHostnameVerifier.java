/*
 * Passes each hostname check to the process-wide default verifier of HttpsURLConnection, which is
 * looked up at every call, so any later change to that default takes effect.
 */
package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class DefaultHostnameVerifier implements HostnameVerifier {
    final BitbucketSslProvider provider;

    DefaultHostnameVerifier(final BitbucketSslProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean verify(final String hostname, final SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
