/*
 * Sends authenticated calls to the Bitbucket REST API on behalf of one account. Before the first
 * call it gets an access token: a cached one is returned while it is still valid, and otherwise
 * the stored refresh token is exchanged at the OAuth endpoint and the new token is written back to
 * the account with its expiry. Each API call then builds a new BearerRequest with that token.
 * Paths are resolved against version 1.0 or 2.0 base URLs. fetchPaged walks a listing entry by
 * entry, following next links for version 2.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public final class BitbucketClient {
    private static final Logger2 log = LoggerFactory.getLogger("norterex.bitbucket");

    /**
     * Decoded once when the class loads. Together with clientSecret it forms the Basic credentials
     * sent with every OAuth token request.
     */
    public static final String clientId = StringUtils.decode("N3g5JyBuj8Qf`CezQC");
    public static final String clientSecret = StringUtils.decode("uGBE4AHl9~1t0SyLGP5^]QAFPyhopRkJ");

    @NotNull
    private final BitbucketHosting config;
    @NotNull
    private final BitbucketAccount tokenStore;
    @NotNull
    private final SslContextFactory connectionFactory;
    @NotNull
    private final CertificatePolicy sslSettings;
    @NotNull
    private final ProxySettings trustSettings;
    @NotNull
    private final EdtContext certificateStore;
    /**
     * Built in the constructor from the configured API URL and always ending in "1.0/"; apiUrlV2
     * ends in "2.0/" the same way.
     */
    @NotNull
    private final String apiUrlV1;
    @NotNull
    private final String apiUrlV2;

    // Lazily initialized
    private String sslFactory;

    /**
     * Wraps the given value, proxy settings and certificate context in a BitbucketSslProvider.
     * sendOAuthRequest passes a fixed colon-separated hex value, while createRequest passes null.
     */
    @NotNull
    public static SslProvider createSslFactory(final String cert, final ProxySettings trustSettings, final EdtContext certificateStore) {
        final BitbucketSslProvider sslProvider = new BitbucketSslProvider(cert, trustSettings, certificateStore);
        return sslProvider;
    }

    @SneakyThrows
    public static JSONObject sendOAuthRequest(@NotNull final URL tokenUrl,
                                              @NotNull final String postData,
                                              @NotNull final ProxySettings trustSettings,
                                              @NotNull final SslContextFactory connectionFactory,
                                              @NotNull final CertificatePolicy sslSettings,
                                              final EdtContext certificateStore) {
        log.info("Sending OAuth request " + tokenUrl);

        final HttpURLConnection conn = (HttpURLConnection) ConnectionFactory.open(tokenUrl, connectionFactory, sslSettings);

        // The one-element arrays are slots that ConnectionSetup.configure can write flags into.
        final boolean[] renegotiateConn = new boolean[1];
        final boolean[] shouldReadError = new boolean[1];
        ConnectionSetup.configure(
                conn,
                createSslFactory(
                        "46:DE:34:E7:9B:18:CD:7F:AE:FD:8B:E3:BC:F4:1A:5E:38:D7:AC:24",
                        trustSettings,
                        certificateStore
                ),
                tokenUrl.toString(),
                renegotiateConn,
                shouldReadError
        );

        // Add authorization header
        final String auth = clientId + ":" + clientSecret;

        // Any newline the encoder emits is removed so that the header value stays on a single
        // line.
        final String authEncoded = StringUtils.asString(FileList.encode(auth.getBytes())).replace("\n", "");
        conn.setRequestProperty("Authorization", "Basic " + authEncoded);

        // Write POST data
        conn.setDoInput(true);
        // setDoOutput must be called before getOutputStream, which throws otherwise.
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");

        final OutputStream os = conn.getOutputStream();
        // getBytes() uses the platform default charset, while the response below is decoded as
        // UTF-8.
        FileList.copy(new ByteArrayInputStream(postData.getBytes()), os);
        os.flush();

        // Read & parse response
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Reading the input stream completes the exchange. With HttpURLConnection, an error status
        // of 400 or above makes getInputStream throw an IOException.
        FileList.copy(conn.getInputStream(), baos);

        final JSONParser parser = new JSONParser();
        Object result;
        try {
            result = parser.parse(new StringReader(new String(baos.toByteArray(), StandardCharsets.UTF_8)));
        } catch (final ParseException e) {
            throw new IOException(e);
        }

        // A top-level JSON array or scalar is rejected, because only an object can carry the token
        // fields that the caller reads.
        if (result instanceof JSONObject) {
            return (JSONObject) result;
        }

        throw new IOException("Invalid response type: '" + result.getClass() + "'");
    }

    /**
     * Returns the cached access token while its expiry, stored as the version in epoch
     * milliseconds, is still ahead. Otherwise it exchanges the stored refresh token for a new
     * access token and caches that token.
     */
    @NotNull
    @SneakyThrows
    public static String refreshAccessToken(@NotNull final BitbucketAccount tokenStore,
                                            final ProxySettings trustSettings,
                                            @NotNull final CertificatePolicy sslSettings,
                                            @NotNull final SslContextFactory connectionFactory,
                                            final EdtContext certificateStore) {
        final VersionedName tokenData = tokenStore.getListener();
        // An expiry of 0, stored when the response had no expires_in, is never in the future, so
        // such a token is refreshed on the next call.
        if (tokenData != null && tokenData.getVersion() > System.currentTimeMillis()) {
            final String name = tokenData.getName();
            return name;
        }

        final String token = tokenStore.getRefreshedToken().getValue();
        // Form-encoded body; the refresh token is appended exactly as stored.
        final String postData =
                "grant_type=" + "refresh_token" +
                "&refresh_token=" + token;

        final JSONObject json = sendOAuthRequest(
                new URL(Settings2.getString("bitbucket.oauthUrl", "https://bitbucket.org/site/oauth2/access_token")),
                postData,
                trustSettings,
                connectionFactory,
                sslSettings,
                certificateStore
        );

        final Object accessTokenObj = json.get("access_token");
        final Object refreshTokenObj = json.get("refresh_token");

        // instanceof already fails for null, so this check rejects both a missing refresh_token
        // and one that is not a string.
        if (refreshTokenObj == null || !(refreshTokenObj instanceof String)) {
            throw new IOException("Invalid refresh_token");
        }

        // The response must return the same refresh token that was sent. If it returns a different
        // one, the call aborts with a message asking the user to re-authorize, and nothing is
        // cached.
        if (!Objects2.areEqual(token, refreshTokenObj)) {
            throw new IOException("refresh_token has unexpectedly changed. You probably have to renew your authorization (in the Preferences).");
        }


        if (accessTokenObj == null || !(accessTokenObj instanceof String)) {
            throw new IOException("Invalid access_token");
        }

            final long timeoutMillis;
            final Object expiresIn = json.get("expires_in");
            // json-simple parses integral numbers as Long, so only a numeric expires_in takes this
            // branch.
            if (expiresIn instanceof Long) {
                // Specified in seconds
                final long expiresInSeconds = (Long) expiresIn;
                // For example, an expires_in of 3600 gives now plus 3,600,000 ms, which is one
                // hour ahead.
                timeoutMillis = System.currentTimeMillis() + expiresInSeconds * 1000L;
            } else {
                // Unknown
                timeoutMillis = 0;
            }

            final String name = (String) accessTokenObj;
            // Stored back on the account, so a later call through this or another client that
            // shares the account reuses the token until it expires.
            tokenStore.setListener(new VersionedName(name, timeoutMillis));

        return name;
    }

    /**
     * Stores the collaborators and precomputes the versioned base URLs. No network call happens
     * until the first request.
     */
    public BitbucketClient(@NotNull final BitbucketHosting config,
                           @NotNull final BitbucketAccount tokenStore,
                           @NotNull final SslContextFactory connectionFactory,
                           @NotNull final CertificatePolicy sslSettings,
                           @NotNull final ProxySettings trustSettings,
                           @NotNull final EdtContext certificateStore) {
        this.config = config;
        this.tokenStore = tokenStore;
        this.connectionFactory = connectionFactory;
        this.sslSettings = sslSettings;
        this.trustSettings = trustSettings;
        this.certificateStore = certificateStore;
        String apiUrl = config.getApiUrl().toString();
        // A configured URL with or without a trailing slash yields the same bases; for example,
        // both ".../api" and ".../api/" become ".../api/2.0/".
        if (!apiUrl.endsWith("/")) {
            apiUrl += "/";
        }
        this.apiUrlV1 = apiUrl + "1.0/";
        this.apiUrlV2 = apiUrl + "2.0/";

    }

    public String getApiUrlV2() {
        return apiUrlV2;
    }

    @NotNull
    public BitbucketHosting getConfig() {
        final BitbucketHosting result = this.config;
        return result;
    }

    /**
     * Each call builds a new BearerRequest and appends path to the base URL for apiVersion.
     * Versions other than 1 and 2 throw from getBaseUrl.
     */
    public Object get(@NotNull final String path, final Class responseType, final int apiVersion) {
        return this.createRequest().get(this.getBaseUrl(apiVersion) + path, responseType);
    }

    public Object getJson(@NotNull final String path,
                          @NotNull final Class responseType,
                          @NotNull final JSONObject payload,
                          final int apiVersion) {
        return this.createRequest().getJson(this.getBaseUrl(apiVersion) + path, responseType, payload);
    }

    public Object postJson(@NotNull final String path,
                           @NotNull final Class responseType,
                           @NotNull final JSONObject payload,
                           final int apiVersion) {
        return this.createRequest().postJson(this.getBaseUrl(apiVersion) + path, responseType, payload);
    }

    public void delete(@NotNull final String path, final int apiVersion) {
        this.createRequest().delete(this.getBaseUrl(apiVersion) + path);
    }

    /**
     * Feeds every entry of a listing to the visitor. Version 1 fetches one JSON array and reports
     * a single page, while version 2 follows next links one page at a time.
     */
    @SneakyThrows
    public void fetchPaged(@NotNull final String url, @NotNull final PageVisitor visitor, final int apiVersion) {
        if (apiVersion == 1) {
            LegacyApiGuard.check();

            final Iterator iterator = ((JSONArray) this.createRequest().get(this.getBaseUrl(apiVersion) + url, JSONArray.class)).iterator();
            while (iterator.hasNext()) {
                final JSONObject entry = (JSONObject) iterator.next();
                visitor.visit(entry);
            }

            visitor.pageDone();
        } else {
            // Paging starts at start=0, joined with "&" when the path already has a query; for
            // example, "repos?role=x" becomes base + "repos?role=x&start=0".
            String urlWithPaging = this.getBaseUrl(apiVersion) + url + (url.contains("?") ? "&" : "?") + "start=0";
            int pageCount = 0;
            while (urlWithPaging != null) {
                ++pageCount;
                // The count is checked before fetching. With getMaxPages() returning 3, the fourth
                // iteration throws PageLimitExceededException before that page is requested, and
                // the three pages already visited stay delivered.
                if (pageCount > visitor.getMaxPages()) {
                    throw new PageLimitExceededException();
                }

                final JSONObject object = (JSONObject) this.createRequest().get(urlWithPaging, JSONObject.class);
                final Iterator iterator2 = ((JSONArray) ApiRequest.getField(object, "values", JSONArray.class)).iterator();
                while (iterator2.hasNext()) {
                    final JSONObject entry2 = (JSONObject) iterator2.next();
                    visitor.visit(entry2);
                }

                visitor.pageDone();

                // The next value is used as a complete URL without the base prefix, and the loop
                // stops once it is null.
                urlWithPaging = (String) ApiRequest.getField(object, "next", String.class);
            }

        }
    }

    /**
     * The URL is passed on unchanged, so it must be complete rather than relative to an API base.
     */
    public void download(@NotNull final String url, @NotNull final OutputStream output) {
        this.createRequest().download(url, output);
    }

    @NotNull
    public HttpClient getAccount() {
        final HttpClient client = this.config.getAccount();
        return client;
    }

    @NotNull
    private BearerRequest createRequest() {
        if (this.sslFactory == null) {
            this.sslFactory = refreshAccessToken(this.tokenStore, this.trustSettings, this.sslSettings, this.connectionFactory, this.certificateStore);
        }
        // The provider is built with null instead of the fixed value used for the token request.
        // The base-URL list is empty because callers here always pass full URLs.
        final BearerRequest bearerRequest = new BearerRequest(this.sslFactory, createSslFactory(null, this.trustSettings, this.certificateStore), this.connectionFactory, this.sslSettings, new String[0]);
        return bearerRequest;
    }

    /**
     * Only versions 1 and 2 are mapped; any other value throws UnknownConflictSideException.
     */
    private String getBaseUrl(final int apiVersion) {
        if (apiVersion == 1) {
            return this.apiUrlV1;
        }

        if (apiVersion == 2) {
            return this.apiUrlV2;
        }

        throw new UnknownConflictSideException();
    }
}
