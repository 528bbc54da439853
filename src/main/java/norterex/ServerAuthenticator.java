/*
 * Authentication helper for one server: it hands out the user name and password, decides whether a
 * server certificate is trusted, and finds the client key store. It prompts through the UI context
 * when stored data is missing or flagged. Credentials, fingerprints and key-store entries are read
 * from and written back to the credential store. Each prompt task reads this object's
 * package-visible fields. With a null UI context nothing is shown: credentials throw
 * ScanException, unmatched certificates are not trusted and a missing key store gives null.
 */
package norterex;

import java.io.File;
import java.security.cert.X509Certificate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ServerAuthenticator {
    @NotNull
    private final String logCategory;
    @NotNull
    final String displayName;
    @NotNull
    final String serverName;
    @NotNull
    private final CredentialStore credentialStore;
    @NotNull
    private final File keyStoreFile;
    @NotNull
    final PasswordStore settings;
    private final boolean readOnly;
    @Nullable
    final EdtContext uiContext;
    @NotNull
    final CredentialScope keyStoreHandle;

    public ServerAuthenticator(@NotNull String serverName, @NotNull String logCategory, @NotNull CredentialStore credentialStore, @NotNull File keyStoreFile, boolean readOnly, @Nullable EdtContext uiContext) {
        this.logCategory = logCategory;
        this.credentialStore = credentialStore;
        this.keyStoreFile = keyStoreFile;
        this.readOnly = readOnly;
        // Dialog titles and messages use the log category string as the display name, not the
        // server name.
        this.displayName = logCategory;
        this.settings = credentialStore.getSettings();
        this.uiContext = uiContext;
        this.serverName = serverName;
        keyStoreHandle = CredentialScopes.of(uiContext);
    }

    @NotNull
    public String getName() {
        return serverName;
    }

    @NotNull
    public String getUsername() throws ScanException {
        final ServerCredentials cred = loadCredentials();
        return cred.getUsername();
    }

    @NotNull
    public String getPassword() throws ScanException {
        final ServerCredentials cred = loadCredentials();
        return cred.getSecret().getValue();
    }

    public void setPassphrase(@Nullable String passphrase) {
        final ServerCredentials cred = credentialStore.findCredentials(serverName);
        if (cred != null) {
            cred.setPassphrase(passphrase);
        }
    }

    /**
     * Returns true at once when the stored fingerprint for the host matches; otherwise the user is
     * asked.
     */
    public boolean trustCertificate(@NotNull String hostname, @NotNull X509Certificate cert) throws CertificateRejectedException {
        final Fingerprint fingerprint = Fingerprint.create(hostname, cert);

        final Fingerprint expectedCert = credentialStore.findFingerprint(hostname);
        if (expectedCert != null && Fingerprint.matches(fingerprint, expectedCert)) {
            return true;
        }

        // Without a UI, an unknown or changed certificate is reported as untrusted, not rejected;
        // ServerTrustManager turns false into a plain CertificateException.
        if (uiContext == null) {
            return false;
        }

        FingerprintPromptTask task = new FingerprintPromptTask(this, expectedCert, hostname, fingerprint);
        // A declined prompt throws, which ServerTrustManager turns into setting the cancelled
        // flag.
        if (!task.confirm()) {
            throw new CertificateRejectedException();
        }

        // The accepted fingerprint is saved so later calls can find it through findFingerprint.
        credentialStore.storeFingerprint(fingerprint);
        return true;
    }

    @Nullable
    public KeyStoreEntry findKeyStore() {
        final KeyStoreEntry keyStoreEntry = loadKeyStore();
        if (keyStoreEntry == null) {
            return null;
        }
        // An entry whose secret has no value is treated as absent, so ClientKeyManager never loads
        // a store without a password.
        if (!keyStoreEntry.getSecret().hasValue()) {
            return null;
        }
        return keyStoreEntry;
    }

    /**
     * Messages go only to the UI; with no UI context they are dropped.
     */
    public void logError(@NotNull String message, @NotNull Throwable cause) {
        if (uiContext == null) {
            return;
        }
        Notifier.showMessage(logCategory, message, cause.getMessage(), false, uiContext);
    }

    public void setKeyStorePassword(@Nullable String password) {
        final KeyStoreEntry entry = credentialStore.findKeyStoreEntry(serverName);
        if (entry != null) {
            entry.setPassword(password);
        }
    }

    public boolean isAvailable() {
        return settings.isAvailable(keyStoreHandle);
    }

    private ServerCredentials loadCredentials() throws ScanException {
        ServerCredentials cred = credentialStore.findCredentials(serverName);
        // Prompts when there is no record, no user name, no secret, a secret without a value, or a
        // non-null passphrase, which the dialog shows and then clears.
        if (cred == null || cred.getUsername() == null || !cred.hasSecret() || cred.getPassphrase() != null || !cred.getSecret().hasValue()) {
            if (uiContext == null) {
                throw new ScanException();
            }

            if (cred == null) {
                cred = ServerCredentials.create(serverName, settings);
                cred.setUsername(UrlBuilder.parse(serverName).getUser());
            }

            final LoginDialogTask task = new LoginDialogTask(this, cred);
            // A null result aborts with ScanException, and nothing is stored.
            if (task.show() == null) {
                throw new ScanException();
            }

            // The dialog has already written the name and password and cleared the passphrase in
            // cred, so storing it keeps the answer.
            credentialStore.storeCredentials(cred);
        }
        return cred;
    }

    @Nullable
    private KeyStoreEntry loadKeyStore() {
        KeyStoreEntry entry = credentialStore.findKeyStoreEntry(serverName);
        // A stored entry is reused without prompting only when it has a file and a null password
        // field; a non-null value from setKeyStorePassword forces the next lookup to prompt.
        if (entry != null && entry.getFile() != null && entry.getPassword() == null) {
            return entry;
        }
        if (uiContext == null) {
            return null;
        }

        // Existing file and password, if any, are handed to the fetch task.
        final File keyStoreFile = entry != null ? entry.getFile() : null;
        final String password = entry != null ? entry.getPassword() : null;
        final CertificateFetchTask task = new CertificateFetchTask(this, keyStoreFile, password);
        // A null result gives no entry; otherwise the fetched entry is stored before being
        // returned.
        final CertificateFetchOperation operation = (CertificateFetchOperation) task.show();
        if (operation == null) {
            return null;
        }
        entry = operation.getKeyStoreEntry();
        credentialStore.storeKeyStoreEntry(entry);
        return entry;
    }
}
