package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The credentials of servers (logins, accepted certificate fingerprints, client certificates) and
 * the stored HTTP credentials; the passwords are in the password store.
 */
public class CredentialStore {
	private final PasswordStore store;
	@Nullable
	private final SettingsContext.Credentials httpCredentials;
	private final Map<String, ServerCredentials> logins = new LinkedHashMap<>();
	private final Map<String, Fingerprint> fingerprints = new LinkedHashMap<>();
	private final Map<String, KeyStoreEntry> keyStores = new LinkedHashMap<>();

	public CredentialStore(@NotNull PasswordStore store, @Nullable SettingsContext.Credentials httpCredentials) {
		this.store = store;
		this.httpCredentials = httpCredentials;
	}

	@NotNull
	public PasswordStore getSettings() {
		return store;
	}

	@Nullable
	public synchronized ServerCredentials findCredentials(@NotNull String server) {
		return logins.get(server);
	}

	public synchronized void storeCredentials(@NotNull ServerCredentials credentials) {
		logins.put(credentials.getUrl(), credentials);
	}

	@Nullable
	public synchronized Fingerprint findFingerprint(@NotNull String host) {
		return fingerprints.get(host);
	}

	public synchronized void storeFingerprint(@NotNull Fingerprint fingerprint) {
		fingerprints.put(fingerprint.getHost(), fingerprint);
	}

	@Nullable
	public synchronized KeyStoreEntry findKeyStoreEntry(@NotNull String server) {
		return keyStores.get(server);
	}

	public synchronized void storeKeyStoreEntry(@NotNull KeyStoreEntry entry) {
		keyStores.put(entry.getServer(), entry);
	}

	@NotNull
	public synchronized List<CredentialEntry> getCredentials(@NotNull CredentialFilter filter) {
		final List<CredentialEntry> entries = new ArrayList<>();
		if (httpCredentials != null) {
			for (HttpCredentials http : httpCredentials.getHttpCredentials()) {
				entries.add(new CredentialEntry("HTTP", http.getRemoteId(), http.getUserName(), http.getSecret(), () -> httpCredentials.removeCredentials(http.getRemoteId())));
			}
		}
		logins.forEach((server, login) -> entries.add(new CredentialEntry("Login", server, login.getUsername(), login.getSecret(), () -> remove(logins, server))));
		keyStores.forEach((server, entry) -> entries.add(new CredentialEntry("Client Certificate", server, String.valueOf(entry.getFile()), entry.getSecret(), () -> remove(keyStores, server))));
		entries.removeIf(entry -> !filter.accept(entry));
		return entries;
	}

	/** Forgets every credential and accepted fingerprint. */
	public void removeAll() {
		for (CredentialEntry entry : getCredentials(CredentialFilter.all())) {
			entry.remove();
		}
		synchronized (this) {
			fingerprints.clear();
		}
	}

	private synchronized void remove(Map<String, ?> map, String server) {
		map.remove(server);
	}
}
