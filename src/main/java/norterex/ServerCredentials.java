/*
 * Per-server credential record holding a URL, a user name, a lazily created stored secret and a
 * passphrase, with every method synchronized on the instance. writeTo and readFrom persist the
 * URL, the user name and the secret under the "password" key. The passphrase is never written or
 * read, so it lasts only as long as this object.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ServerCredentials extends SecretHolder {
    private String url;
    private String username;
    private StoredSecret secret;
    private String passphrase;

    public static ServerCredentials createDefault(PasswordStore settings) {
        return new ServerCredentials(null, settings);
    }

    public static ServerCredentials create(String url, PasswordStore settings) {
        return new ServerCredentials(url, settings);
    }

    private ServerCredentials(String url, PasswordStore settings) {
        super(settings);
        this.url = url;
    }

    public synchronized String getUrl() {
        return url;
    }

    /**
     * Unlike getSecret, this creates nothing, so loadCredentials can spot a record that has no
     * secret yet.
     */
    public synchronized boolean hasSecret() {
        return secret != null;
    }

    @Nullable
    public synchronized String getUsername() {
        return username;
    }

    public synchronized void setUsername(@Nullable String username) {
        this.username = username;
    }

    @NotNull
    public synchronized StoredSecret getSecret() {
        // The field keeps whatever the base class returns, so later calls pass that same value
        // back in.
        secret = getOrCreateSecret(secret);
        return secret;
    }

    public synchronized String getPassphrase() {
        return passphrase;
    }

    public synchronized void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
    }

    @Override
    public synchronized void writeTo(@NotNull SettingsWriter out) {
        out.writeString("url", url);
        out.writeString("username", username);
        writeSecret(out, "password", secret);
    }

    @Override
    public synchronized void readFrom(@NotNull SettingsReader in) throws SettingsException {
        // Missing url or username keys keep the current values as defaults; the secret is replaced
        // by whatever readSecret returns.
        url = in.readString("url", url);
        username = in.readString("username", username);
        secret = readSecret(in, "password");
    }
}
