package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AcceptAllHostnameVerifier2 implements HostnameVerifier {
    final BitbucketSslProvider provider;

    AcceptAllHostnameVerifier2(final BitbucketSslProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean verify(final String hostname, final SSLSession session) {
        // Despite the class name, the check is delegated to the JDK default HttpsURLConnection
        // hostname verifier.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
