/*
 * Obtains GitHub OAuth tokens in three ways. One is a browser authorize URL followed by a code
 * exchange (getAuthorizeUrl, then exchangeCodeForToken). Another is a direct authorization POST
 * with username and password (createToken). The third is getOrCreateToken, which creates a
 * per-client authorization and then deletes older ones it matches. Instance methods share the
 * config, OTP provider, TLS and proxy objects and retry context given to the constructor.
 * getOrCreateToken runs its create, list and delete calls through one TwoFactorRequest whose OTP
 * answers are cached, so a non-null code is fetched at most once per run.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GitHubAuthorizer
{
    /**
     * Field names used in forms and JSON bodies; these four evaluate to scope, scopes, client_id
     * and client_secret.
     */
    private static final String scopeKey =          "sco" +         new String("pe").substring(0, 2);
    private static final String scopesKey =         "sco" +         new String("pes").substring(0, 3);
    private static final String clientIdKey =      "cli" + new String("ent_i").substring(0, 5) + "d";
    private static final String clientSecretKey = "clien" + new String("t_se").substring(0, 4) + "cret";
    private static final Logger2 log = LoggerFactory.getLogger("norterex.github");

    private final GitHubOAuthConfig config;
    final OtpProvider tokenProvider;
    private final SslContextFactory sslSettings;
    private final CertificatePolicy certificatePolicy;
    private final ProxySettings proxySettings;
    private final EdtContext retryPolicy;
    /**
     * Requested scopes, joined as "repo,user" in the authorize URL and sent as a JSON list in
     * token requests.
     */
    private static final List scopes;

    static {
        scopes = Collections.unmodifiableList(Arrays.asList("repo", "user"));
    }

    /**
     * Builds "login/oauth/authorize?client_id=ID&scope=repo,user" and resolves it against the
     * config's base URL; the comma is only added between scopes, never before the first.
     */
    public static String getAuthorizeUrl(GitHubOAuthConfig config) {
        StringBuilder scopesParam = new StringBuilder();
        for (String scope : (List<String>) scopes) {
            if (scopesParam.length() > 0) {
                scopesParam.append(",");
            }
            scopesParam.append(scope);
        }
        String url = UrlBuilder.resolve(config.getBaseUrl(), RepoPath.of("login/oauth/authorize?" + clientIdKey + "=" + config.getClientId() + "&" + scopeKey + "=" + scopesParam)).toString();
        return url;
    }

    public static String exchangeCodeForToken(String code, GitHubOAuthConfig config, ProxySettings proxySettings, SslContextFactory sslSettings, CertificatePolicy certificatePolicy, EdtContext retryPolicy) throws IOException {
        if (code == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        if (config == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        }
        if (proxySettings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
        }
        if (sslSettings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 3));
        }
        if (certificatePolicy == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 4));
        }
        if (retryPolicy == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 5));
        }
        // The fixed fingerprint fills the third settings slot, the one newRequest fills from
        // getTrustPin. Username and password are empty strings so ConnectionSettings returns them
        // instead of throwing; the client credentials travel in the Basic header below.
        RequestSettings settings = GitHubApiClient.createRequestSettings(config, "", "", "A0:C4:A7:46:00:ED:A7:2D:C0:BE:CB:9A:8C:B6:07:CA:58:EE:74:5E", proxySettings, retryPolicy);
        String url = UrlBuilder.resolve(config.getBaseUrl(), RepoPath.of("login/oauth/access_token")).toString();
        HttpURLConnection conn = (HttpURLConnection) ConnectionFactory.open(new URL(url), sslSettings, certificatePolicy);
        // ConnectionSetup.configure receives these single-element arrays; their values are not
        // read after the call.
        boolean[] onNetwork = { false };
        boolean[] usedObsoleteCipherSuites = { false };
        ConnectionSetup.configure(conn, settings, url, onNetwork, usedObsoleteCipherSuites);
        String clientId = config.getClientId();
        String clientSecret = config.getClientSecret();
        // Base64 of "clientId:clientSecret"; line breaks are removed so the header value stays on
        // one line.
        String basic = StringUtils.asString(FileList.encodeBase64((clientId + ":" + clientSecret).getBytes())).replace("\n", "");
        conn.setRequestProperty("Authorization", "Basic " + basic);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        // Holds the whole response body so it can be parsed after the connection is closed.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            try (OutputStream os = conn.getOutputStream()) {
                StringWriter writer = new StringWriter();
                // Writes client_id, client_secret and code as a UTF-8 form body; the values are
                // concatenated as given.
                FileList.copy(new ByteArrayInputStream((clientIdKey + "=" + clientId + "&" + clientSecretKey + "=" + clientSecret + "&code=" + code).getBytes(StandardCharsets.UTF_8)), os);
                os.flush();
            }
            try (InputStream is = conn.getInputStream()) {
                FileList.copy(is, buffer);
            }
        } finally {
            // Runs whether writing the body or reading the response fails.
            conn.disconnect();
        }
        // The response is read as '&'-separated key=value pairs.
        List params = StringUtils.split(new String(buffer.toByteArray(), "UTF-8"), "&", false);
        if (params.size() < 1) {
            throw new IOException("Unexpected response, 'access_token' missing.");
        }
        // Only the first pair is used; an "error" key there raises an IOException, otherwise
        // "access_token=abc&scope=repo" yields "abc". An empty value comes back as an empty string.
        String accessTokenParam = (String) params.get(0);
        int index = accessTokenParam.indexOf("=");
        if (index < 0) {
            throw new IOException("Unexpected response, bad 'access_token' format.");
        }
        // For example "error=bad_verification_code" becomes an IOException with message "Token
        // request failed: bad_verification_code".
        if ("error".equals(accessTokenParam.substring(0, index))) {
            throw new IOException("Token request failed: " + accessTokenParam.substring(index + 1));
        }
        return accessTokenParam.substring(index + 1);
    }

    /**
     * All six arguments are required; the number in each message is the argument's zero-based
     * position.
     */
    public GitHubAuthorizer(GitHubOAuthConfig config, OtpProvider tokenProvider, SslContextFactory sslSettings, CertificatePolicy certificatePolicy, ProxySettings proxySettings, EdtContext retryPolicy) {
        if (config == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        if (tokenProvider == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        }
        if (sslSettings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
        }
        if (certificatePolicy == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 3));
        }
        if (proxySettings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 4));
        }
        if (retryPolicy == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 5));
        }
        this.config = config;
        this.tokenProvider = tokenProvider;
        this.sslSettings = sslSettings;
        this.certificatePolicy = certificatePolicy;
        this.proxySettings = proxySettings;
        this.retryPolicy = retryPolicy;
    }

    /**
     * POSTs to the API's authorizations endpoint, authenticating with username and password. The
     * body carries both scopes, a note of product name plus current milliseconds, and a
     * millisecond fingerprint. OTP demands go straight to tokenProvider, without the caching
     * wrapper. The token is read with getRequired, and an IOException is thrown when emptyToNull
     * yields null for it.
     */
    @SneakyThrows
    public String createToken(String username, String password) {

        JSONObject params = new JSONObject();
        params.put(this.scopesKey, this.scopes);

        String note = AppInfo.getProductName() + " " + System.currentTimeMillis();
        params.put("note", note);
        params.put("fingerprint", String.valueOf(System.currentTimeMillis()));

        RequestSettings settings = GitHubApiClient.createRequestSettings(config, username, password, config.getTrustPin(), proxySettings, retryPolicy);

        JSONObject response = (JSONObject) new TwoFactorRequest(settings, tokenProvider, sslSettings, certificatePolicy).post(UrlBuilder.resolve(config.getApiUrl(), RepoPath.of("authorizations")).toString(), JSONObject.class, params);
        String returnedToken = StringUtils.emptyToNull((String) ApiRequest.getRequired(response, "token", String.class));
        if (returnedToken == null) {
            throw new IOException("Could not request new API token from GitHub. Try to fix by getting rid of all NorteRex API tokens directly at github.com.");
        }

        return returnedToken;
    }

    /**
     * Creates the new authorization first, then lists and deletes the matching older ones. If a
     * deletion throws, the new authorization already exists on the server but its token is not
     * returned.
     */
    public String getOrCreateToken(String username, String password) {

        ApiRequest request = newApiAccess(username, password);

        GitRepo authorization = createAuthorization(request);

        List authorizationsToDelete = findMatchingAuthorizationIds(request);
        for (Long id : (List<Long>) authorizationsToDelete) {
            // Skips the id placed first in the pair createAuthorization built from (id, token), so
            // the just-created authorization is kept.
            if (!Objects2.areEqual(id, authorization.getFirst())) {
                log.info("Deleting obsolete authorization #" + id);
                deleteAuthorization(id.longValue(), request);
            }
        }

        // The second pair element is the token string.
        return (String) authorization.getSecond();
    }

    /**
     * PUTs to authorizations/clients/{clientId}/{millis} with the client secret, scopes and a
     * note, with the current time in milliseconds as the last path segment. It returns the
     * response's id and token as a pair, and throws IOException when the token comes back empty.
     */
    @SneakyThrows
    private GitRepo createAuthorization(ApiRequest request) {

        // Created per call, so no SimpleDateFormat instance is shared between calls or threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date now = new java.util.Date();

        JSONObject parameters = new JSONObject();
        parameters.put(clientSecretKey, config.getClientSecret());
        parameters.put(scopesKey, scopes);
        // The note is comma-separated so findMatchingAuthorizationIds can read part 0 ("norterex")
        // and part 1 (this host name), e.g. "norterex,host1,requested from version V on Linux at
        // ...".
        parameters.put("note", "norterex," + HostInfo.getHostName() + ",requested from version " + AppInfo2.getInstance().getVersion() + " on " + System.getProperty("os.name") + " at " + sdf.format(now));

        String url = UrlBuilder.resolve(config.getApiUrl(), RepoPath.of("authorizations/clients/" + config.getClientId() + "/" + now.getTime())).toString();
        JSONObject response = (JSONObject) request.put(url, JSONObject.class, parameters);
        // The id arrives as a Long and is unboxed here; the token is read the same way just below.
        long id = (Long) ApiRequest.getRequired(response, "id", Long.class);
        String token = (String) ApiRequest.getRequired(response, "token", String.class);
        String returnedToken = StringUtils.emptyToNull(token);
        if (returnedToken == null) {
            throw new IOException("Could not request new API token from GitHub. Try to fix by getting rid of all NorteRex API tokens directly at github.com.");
        }

        return new GitRepo(id, returnedToken);
    }

    /**
     * Returns the deletable ids for this client id: authorizations with no note, with a note not
     * of the form "norterex,host,..." with at least three parts, or requested from this host.
     * Entries without an id, or with another client id, are ignored.
     */
    private List findMatchingAuthorizationIds(ApiRequest request) {

        // Uses the same request as the creation, so an OTP code obtained there is reused for this
        // listing.
        JSONArray responses = (JSONArray) request.get(UrlBuilder.resolve(config.getApiUrl(), RepoPath.of("authorizations")).toString(), JSONArray.class);

        List list = new ArrayList();
        Iterator iterator = responses.iterator();

        while (iterator.hasNext()) {
            JSONObject result = (JSONObject) iterator.next();
            Long id = (Long) ApiRequest.getOptional(result, "id", Long.class);
            if (id != null) {
                String clientId = (String) ApiRequest.getOptional(result, "app/client_id", String.class);
                if (Objects2.areEqual((Object) clientId, (Object) config.getClientId())) {
                    String note = (String) TwoFactorRequest.getOptional(result, "note", String.class);
                    if (note == null) {
                        list.add(id);
                    } else {
                        // For example, a note "norterex,host1,requested ..." seen from host2 is
                        // kept. The same note seen from host1, a two-part note, or a note with any
                        // other first part is returned for deletion.
                        List noteParts = StringUtils.split(note, ",", false);
                        // authorizations that NorteRex requested from another host are left alone
                        if (noteParts.size() >= 3 && Objects2.areEqual((Object) "norterex", noteParts.get(0)) && !Objects2.areEqual(noteParts.get(1), HostInfo.getHostName())) {
                            continue;
                        }

                        list.add(id);
                    }
                }
            }
        }

        return list;
    }

    private void deleteAuthorization(long id, ApiRequest request) {

        // Deletes one authorization by id through the shared request, reusing any OTP code it
        // already holds.
        String url = UrlBuilder.resolve(config.getApiUrl(), RepoPath.of("authorizations/" + id)).toString();
        request.delete(url);
    }

    private ApiRequest newApiAccess(String username, String password) {

        RequestSettings settings = GitHubApiClient.createRequestSettings(config, username, password, config.getTrustPin(), proxySettings, retryPolicy);
        // A fresh CachingTokenResolver per call means the cached OTP lasts only for one
        // getOrCreateToken run.
        return new TwoFactorRequest(settings, new CachingTokenResolver(this), sslSettings, certificatePolicy);
    }
}
