/*
 * Immutable connection settings for a GitHub server's OAuth sign-in: the web and API base URLs, an
 * optional CA file, certificate fingerprint and trust pin, the HTTP client, and the OAuth client
 * id and secret. Two factories build it. create takes the server details and uses the client
 * credentials that are read from Settings2 once, when the class loads. createGitHubCom sets fixed
 * public github.com URLs, its own credentials and its own pin.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GitHubOAuthConfig {
   /**
    * This is a static final field, so the setting is read once at class initialization and later
    * changes to it are never seen.
    */
   private static final String DEFAULT_CLIENT_ID = Settings2.getString("github.enterprise.oauth.id", "0");
   private static final String DEFAULT_CLIENT_SECRET = Settings2.getString("github.enterprise.oauth.secret", "0");
   private final UrlBuilder baseUrl;
   private final UrlBuilder apiUrl;
   private final File caFile;
   private final String certificateFingerprint;
   private final String trustPin;
   private final HttpClient httpClientFactory;
   private final String clientId;
   private final String clientSecret;

   /**
    * Returns true when either the id setting or the secret setting differs from the fallback value
    * passed to Settings2.getString; it returns false only when both equal that fallback.
    */
   public static boolean hasCustomOAuthCredentials() {
      return !Objects2.equals((Object)DEFAULT_CLIENT_ID, (Object)"0") || !Objects2.equals((Object)DEFAULT_CLIENT_SECRET, (Object)"0");
   }

   public static GitHubOAuthConfig create(@NotNull UrlBuilder baseUrl, @NotNull UrlBuilder apiUrl, @Nullable File caFile, @Nullable String certificateFingerprint, @Nullable String trustPin, HttpClient httpClientFactory) {
      return new GitHubOAuthConfig(baseUrl, apiUrl, caFile, certificateFingerprint, trustPin, httpClientFactory, DEFAULT_CLIENT_ID, DEFAULT_CLIENT_SECRET);
   }

   public static GitHubOAuthConfig createGitHubCom(HttpClient httpClientFactory) {
      String fingerprint = "35:85:74:EF:67:35:A7:CE:40:69:50:F3:C0:F6:80:CF:80:3B:2E:19";
      // No CA file and no certificate fingerprint are given, and the fixed value is passed in the
      // trust pin position.
      return new GitHubOAuthConfig(UrlBuilder.of("https://github.com"), UrlBuilder.of("https://api.github.com"), (File)null, (String)null, fingerprint, httpClientFactory, "YOUR_GITHUB_CLIENT_ID", "YOUR_GITHUB_CLIENT_SECRET");
   }

   private GitHubOAuthConfig(@NotNull UrlBuilder baseUrl, @NotNull UrlBuilder apiUrl, @Nullable File caFile, @Nullable String certificateFingerprint, @Nullable String trustPin, @NotNull HttpClient httpClientFactory, @NotNull String clientId, @NotNull String clientSecret) {
      this.baseUrl = baseUrl;
      this.apiUrl = apiUrl;
      this.caFile = caFile;
      this.certificateFingerprint = certificateFingerprint;
      this.trustPin = trustPin;
      this.httpClientFactory = httpClientFactory;
      this.clientId = clientId;
      this.clientSecret = clientSecret;
   }

   @NotNull
   public UrlBuilder getBaseUrl() {
      return this.baseUrl;
   }

   @NotNull
   public UrlBuilder getApiUrl() {
      return this.apiUrl;
   }

   @Nullable
   public File getCaFile() {
      return this.caFile;
   }

   @Nullable
   public String getCertificateFingerprint() {
      return this.certificateFingerprint;
   }

   @Nullable
   public String getTrustPin() {
      return this.trustPin;
   }

   @NotNull
   public HttpClient getHttpClientFactory() {
      return this.httpClientFactory;
   }

   @NotNull
   public String getClientId() {
      return this.clientId;
   }

   @NotNull
   public String getClientSecret() {
      return this.clientSecret;
   }
}
