/*
 * Sends authenticated JSON calls relative to the configured API base URL. Each public call builds
 * a fresh TwoFactorRequest through newRequest, so no request state carries over from one call to
 * the next. That request takes its settings from createRequestSettings, with the stored path as
 * username and an empty password. paginate instead reuses one request object across pages. It
 * follows Link-header next links and hands each JSON object to a PageVisitor until no next link
 * remains or the visitor's page limit is passed.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.net.ssl.X509KeyManager;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import lombok.SneakyThrows;

public final class GitHubApiClient {
    private final GitHubOAuthConfig config;
    private final String path;
    private final OtpProvider otpProvider;
    private final SslContextFactory sslSettings;
    private final CertificatePolicy certificatePolicy;
    private final String baseUrl;
    private final ProxySettings proxySettings;
    private final EdtContext retryPolicy;

    /**
     * Read once at class load; a value of zero turns off the per_page query parameter in paginate.
     */
    private static final int perPageLimit = Settings2.getInt("github.perPageLimit", 0, 1000, 100);

    /**
     * Static so GitHubAuthorizer can reuse it without a client. A key manager is loaded, using the
     * config's certificate fingerprint, only when the config names a CA file; otherwise the
     * settings carry a null key manager.
     */
    public static RequestSettings createRequestSettings(GitHubOAuthConfig config, String username, String password, String trustPin, ProxySettings proxySettings, EdtContext retryPolicy) {
        File caFile = config.getCaFile();
        X509KeyManager keyManager = null;
        if (caFile != null) {
            keyManager = KeyStoreLoader.loadKeyManager(caFile, config.getCertificateFingerprint());
        }

        RequestSettings settings = new ConnectionSettings(username, password, trustPin, proxySettings, retryPolicy, keyManager);
        if (settings != null) {
            return settings;
        } else {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
    }

    public GitHubApiClient(GitHubOAuthConfig config, String path, OtpProvider otpProvider, SslContextFactory sslSettings, CertificatePolicy certificatePolicy, ProxySettings proxySettings, EdtContext retryPolicy) {
        if (config == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        }
        if (otpProvider == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
        }
        if (sslSettings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 3));
        }
        if (certificatePolicy == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 4));
        }
        if (proxySettings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 5));
        }
        if (retryPolicy == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 6));
        }
        this.config = config;
        this.path = path;
        this.otpProvider = otpProvider;
        this.sslSettings = sslSettings;
        this.certificatePolicy = certificatePolicy;
        this.proxySettings = proxySettings;
        this.retryPolicy = retryPolicy;
        // Ensures baseUrl ends in '/', so a base of ".../v3" plus "user" becomes ".../v3/user"
        // rather than ".../v3user".
        String url = config.getApiUrl().toString();
        if (!url.endsWith("/")) {
            url = url + "/";
        }

        this.baseUrl = url;
    }

    public Object get(String path, Class type) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            // The path is appended as given, so a leading '/' produces a double slash after the
            // base URL.
            return this.newRequest().get(this.baseUrl + path, type);
        }
    }

    public Object post(String path, Class type, JSONObject parameter) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (type == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else if (parameter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
        } else {
            return this.newRequest().post(this.baseUrl + path, type, parameter);
        }
    }

    @SneakyThrows
    public Object patch(String path, Class type, JSONObject parameter) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (type == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else if (parameter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
        } else {
            // PATCH goes through execute directly and only the parsed body is returned;
            // @SneakyThrows lets checked exceptions from execute escape without a throws clause.
            return this.newRequest().execute(this.baseUrl + path, "PATCH", false, type, parameter).body;
        }
    }

    public void delete(String path) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            this.newRequest().delete(this.baseUrl + path);
        }
    }

    public void paginate(String path, PageVisitor visitor) throws IOException {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (visitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else {
            // Adds per_page with the right separator when the limit is 100: "user/repos" becomes
            // "user/repos?per_page=100", and "orgs/x/repos?type=all" gets "&per_page=100".
            if (perPageLimit != 0) {
                String delimiter = path.contains("?") ? "&" : "?";
                path = path + delimiter + "per_page=" + perPageLimit;
            }

            // One request object serves every page, so an OTP code it obtained on an earlier page
            // is still sent on later ones.
            ApiRequest request = this.newRequest();
            String url = this.baseUrl + path;
            int page = 0;

            while (true) {
                ++page;
                // Checked before fetching. With getMaxPages() of 2, pages 1 and 2 are fetched, and
                // a third linked page throws PageLimitExceededException instead of being
                // requested.
                if (page > visitor.getMaxPages()) {
                    throw new PageLimitExceededException();
                }

                ResponseEntry entity = request.execute(url, "GET", false, JSONArray.class, null);
                JSONArray values = (JSONArray) entity.body;

                Iterator iterator = ApiRequest.toList(values, JSONObject.class).iterator();

                JSONObject value;
                while (iterator.hasNext()) {
                    value = (JSONObject) iterator.next();
                    visitor.visit(value);
                }

                // pageFinished runs once per fetched page, even when the page held no objects.
                visitor.pageFinished();
                // A missing Link header, or one without a rel="next" entry, ends the walk
                // normally.
                String linkHeader = entity.headers.get("Link");
                if (linkHeader == null) {
                    break;
                }

                String link = parseNextLink(linkHeader);
                if (link == null) {
                    break;
                }

                // stay on https even if the next-page link points to http
                if (url.startsWith("https://") && link.startsWith("http://")) {
                    link = "https://" + link.substring("http://".length());
                }

                url = link;
            }

        }
    }

    /**
     * Returns the config's HttpClient factory; a null one is reported as IllegalStateException
     * rather than returned.
     */
    public HttpClient getConnection() {
        HttpClient httpClientFactory = this.config.getHttpClientFactory();
        if (httpClientFactory != null) {
            return httpClientFactory;
        } else {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
    }

    private ApiRequest newRequest() {
        // The stored path is passed as the username with an empty password, and getTrustPin fills
        // the third settings argument.
        RequestSettings requestSettings = createRequestSettings(this.config, this.path, "", this.config.getTrustPin(), proxySettings, this.retryPolicy);
        return (ApiRequest) (new TwoFactorRequest(requestSettings, this.otpProvider, this.sslSettings, this.certificatePolicy));
    }

    /**
     * Splits the header on ',' into entries and each entry on ';'. The first piece must be wrapped
     * in angle brackets, and a later piece rel=next or rel="next" selects it. For `<a?page=2>;
     * rel="next", <a?page=5>; rel="last"` it returns a?page=2. Entries without a ';' are skipped,
     * and null means there is no next page.
     */
    private static String parseNextLink(String headerValue) {
        if (headerValue == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            String[] parts = headerValue.split(",");
            String[] entries = parts;
            int entryCount = parts.length;

            for(int entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
                String part = entries[entryIndex];
                String[] options = part.split(";");
                if (options.length >= 2) {
                    String url = options[0].trim();
                    if (url.startsWith("<") && url.endsWith(">")) {
                        url = url.substring(1, url.length() - 1);

                        for(int i = 1; i < options.length; ++i) {
                            String optionPart = options[i].trim();
                            String[] optionPair = optionPart.split("=");
                            // Only a parameter named exactly "rel" after trimming is considered;
                            // any other parameter name is skipped.
                            if (optionPair.length >= 2 && "rel".equals(optionPair[0])) {
                                String relValue = optionPair[1];
                                if (relValue.startsWith("\"") && relValue.endsWith("\"")) {
                                    relValue = relValue.substring(1, relValue.length() - 1);
                                }

                                if ("next".equals(relValue)) {
                                    return url;
                                }
                            }
                        }
                    }
                }
            }

            return null;
        }
    }
}
