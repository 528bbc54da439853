/*
 * Bitbucket-specific remote configuration: it holds an OAuth token, an account name and SSH and
 * OAuth flags, and persists them after the base configuration's own settings. The token getters
 * replace a null token with an empty one and store it, so callers always get an object. Only the
 * token's value is written, under "refreshToken", and reading builds a token from that value
 * alone. The listener is read and written under the instance lock.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class BitbucketAccount extends AbstractRemoteConfig {
    private OAuthToken token;
    private String account = null;
    private boolean useSshUrl;
    private boolean useOAuth = true;
    private VersionedName listener = null;

    public BitbucketAccount(@NotNull HostingConfig axConfig) {
        super(axConfig);
    }

    @Override
    @NotNull
    public String getId() {
        return "bitbucket";
    }

    @Override
    public boolean isCreateUpstreamRemote() {
        // Checks the stored field only, so a token that was never set gives false even though
        // getSettings would supply an empty one.
        return this.token != null && TokenValidator.isValid(this.token);
    }

    @Override
    public OAuthToken getSettings() {
        // Side effect: the substituted empty token is stored, so after this call the field is no
        // longer null.
        this.token = this.resolveToken(this.token);
        return this.token;
    }

    public boolean hasUsableToken() {
        return this.token != null && (this.token.hasAccessToken() || this.token.hasRefreshToken());
    }

    /**
     * Same effect as getSettings: it keeps an existing token, or stores and returns an empty one.
     */
    public OAuthToken getRefreshedToken() {
        OAuthToken had = this.token;
        this.token = this.resolveToken(had);
        return this.token;
    }

    public boolean isUseSshUrl() {
        return this.useSshUrl;
    }

    public void setUseSshUrl(boolean aUseSshUrl) {
        this.useSshUrl = aUseSshUrl;
    }

    public boolean isUseOAuth() {
        return this.useOAuth;
    }

    public void setUseOAuth(boolean aUseOAuth) {
        this.useOAuth = aUseOAuth;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(@NotNull String anAccount) {
        this.account = anAccount;
    }

    public synchronized VersionedName getListener() {
        return this.listener;
    }

    public synchronized void setListener(VersionedName listener) {
        this.listener = listener;
    }

    private OAuthToken resolveToken(OAuthToken had) {
        return had != null ? had : new OAuthToken(null, null);
    }

    private void writeToken(SettingsWriter writer, String key, OAuthToken token) {
        writer.putString(key, token != null ? token.getValue() : null);
    }

    private OAuthToken readToken(SettingsReader reader, String key) {
        final String value = reader.getString(key, null);
        // A missing key leaves the token null. Otherwise the stored value becomes the token's
        // first constructor argument and the second is null.
        return value != null ? new OAuthToken(value, null) : null;
    }

    @Override
    public void writeSettings(@NotNull SettingsWriter writer) {
        super.writeSettings(writer);
        this.writeToken(writer, "refreshToken", this.token);
        writer.putString("account", this.account);
        writer.putBoolean("useSshUrl", this.useSshUrl);
        writer.putBoolean("useOAuthRepositoryAuthentication", this.useOAuth);
    }

    @Override
    public void readSettings(@NotNull SettingsReader reader) throws SettingsException {
        super.readSettings(reader);
        this.token = this.readToken(reader, "refreshToken");
        // Keys that are absent keep the current field values, because those values are passed as
        // the defaults.
        this.account = reader.getString("account", this.account);
        this.useSshUrl = reader.getBoolean("useSshUrl", this.useSshUrl);
        this.useOAuth = reader.getBoolean("useOAuthRepositoryAuthentication", this.useOAuth);
    }
}
