/*
 * Keeps logins, accepted certificate fingerprints and client key-store entries in three
 * insertion-ordered maps keyed by server or host. The maps are loaded from the optional settings
 * file when the store is built, and the whole file is rewritten after each store or removal.
 * getCredentials joins them with the HTTP credentials into entries whose remove callbacks edit the
 * maps and save. The methods that read or change the maps lock the store, so they don't interleave
 * with save.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The credentials of servers (logins, accepted certificate fingerprints, client certificates) and
 * the stored HTTP credentials; the passwords are in the password store. With a file, the servers'
 * entries are kept in it ("login.N.key", "fingerprint.host", "keystore.server").
 */
public class CredentialStore {
	/**
	 * The password store that every StoredSecret id here refers to.
	 */
	private final PasswordStore store;
	@Nullable
	private final SettingsContext.Credentials httpCredentials;
	private final Map<String, ServerCredentials> logins = new LinkedHashMap<>();
	private final Map<String, Fingerprint> fingerprints = new LinkedHashMap<>();
	private final Map<String, KeyStoreEntry> keyStores = new LinkedHashMap<>();
	@Nullable
	private final SettingsContext.XmlStore file;

	public CredentialStore(@NotNull PasswordStore store, @Nullable SettingsContext.Credentials httpCredentials, @Nullable File file) {
		this.store = store;
		this.httpCredentials = httpCredentials;
		this.file = file != null ? new SettingsContext.XmlStore(file) : null;
		// Without a file the maps start empty and save does nothing, so entries last only in
		// memory.
		if (this.file == null) {
			return;
		}
		for (String key : this.file.stringPropertyNames()) {
			final String value = this.file.getProperty(key);
			// The value is split at the first tab only, so the second part may itself hold tabs,
			// e.g. "AB:CD\tCN=x" gives "AB:CD" and "CN=x".
			final String[] parts = value.split("\t", 2);
			if (key.startsWith("fingerprint.") && parts.length == 2) {
				// 12 is the length of "fingerprint.", so "fingerprint.example.org" gives the host
				// "example.org"; the first part is the value and the second the subject, the order
				// save writes them in.
				fingerprints.put(key.substring(12), new Fingerprint(key.substring(12), parts[0], parts[1]));
			}
			else if (key.startsWith("keystore.") && parts.length == 2) {
				// 9 is the length of "keystore."; the first part is the secret's id in the
				// password store and the second the key-store file path.
				keyStores.put(key.substring(9), new KeyStoreEntry(key.substring(9), new File(parts[1]), new StoredSecret(store, parts[0])));
			}
			else if (key.startsWith("login.") && key.endsWith(".url")) {
				// Removing "url" leaves the prefix with its dot, e.g. "login.0.url" gives
				// "login.0.", which then reads "login.0.username" and "login.0.password"; missing
				// ones are left out of the values.
				final String prefix = key.substring(0, key.length() - 3);
				final Map<String, Object> values = new HashMap<>();
				for (String name : new String[] {"url", "username", "password"}) {
					if (this.file.getProperty(prefix + name) != null) {
						values.put(name, this.file.getProperty(prefix + name));
					}
				}
				final ServerCredentials login = ServerCredentials.createDefault(store);
				try {
					login.readFrom(new SettingsReader(values));
					// Logins are keyed by the URL they read, not by their file index, so a later
					// login with the same URL replaces an earlier one.
					logins.put(login.getUrl(), login);
				}
				catch (SettingsException e) {
					// An unreadable login is logged and skipped, and the rest of the file still
					// loads.
					LoggerFactory.get("norterex.settings").warn("could not read " + prefix + ": " + e.getMessage());
				}
			}
		}
	}

	/** Writes the servers' entries to the file, if there is one. */
	private synchronized void save() {
		if (file == null) {
			return;
		}
		// The file is cleared and rebuilt from the maps, so login indexes are renumbered from 0 in
		// map order on every save.
		file.clear();
		int i = 0;
		for (ServerCredentials login : logins.values()) {
			final SettingsWriter writer = new SettingsWriter();
			login.writeTo(writer);
			for (Map.Entry<String, Object> value : writer.values.entrySet()) {
				file.setProperty("login." + i + "." + value.getKey(), (String) value.getValue());
			}
			i++;
		}
		fingerprints.forEach((host, fingerprint) -> file.setProperty("fingerprint." + host, fingerprint.getValue() + "\t" + fingerprint.getSubject()));
		keyStores.forEach((server, entry) -> file.setProperty("keystore." + server, entry.getSecret().getId() + "\t" + entry.getFile()));
		file.save();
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
		save();
	}

	@Nullable
	public synchronized Fingerprint findFingerprint(@NotNull String host) {
		return fingerprints.get(host);
	}

	public synchronized void storeFingerprint(@NotNull Fingerprint fingerprint) {
		fingerprints.put(fingerprint.getHost(), fingerprint);
		save();
	}

	@Nullable
	public synchronized KeyStoreEntry findKeyStoreEntry(@NotNull String server) {
		return keyStores.get(server);
	}

	public synchronized void storeKeyStoreEntry(@NotNull KeyStoreEntry entry) {
		keyStores.put(entry.getServer(), entry);
		save();
	}

	@NotNull
	public synchronized List<CredentialEntry> getCredentials(@NotNull CredentialFilter filter) {
		final List<CredentialEntry> entries = new ArrayList<>();
		if (httpCredentials != null) {
			for (HttpCredentials http : httpCredentials.getHttpCredentials()) {
				// An HTTP credential without a cached secret gets a StoredSecret with no id; its
				// remove callback goes to the HTTP credentials by remote id.
				entries.add(new CredentialEntry("HTTP", http.getRemoteId(), http.getUserName(), http.hasCachedSecret() ? http.getSecret() : new StoredSecret(store, null), () -> httpCredentials.removeCredentials(http.getRemoteId())));
			}
		}
		// The remove callback drops the server from the map and saves; CredentialEntry.remove then
		// removes its secret.
		logins.forEach((server, login) -> entries.add(new CredentialEntry("Login", server, login.getUsername(), login.getSecret(), () -> remove(logins, server))));
		keyStores.forEach((server, entry) -> entries.add(new CredentialEntry("Client Certificate", server, String.valueOf(entry.getFile()), entry.getSecret(), () -> remove(keyStores, server))));
		// The filter runs after all entries are built, which keeps the order HTTP, logins, client
		// certificates.
		entries.removeIf(entry -> !filter.accept(entry));
		return entries;
	}

	/** Forgets every credential and accepted fingerprint. */
	public void removeAll() {
		// The entries are gathered under the lock, but each is removed outside it, and each map
		// removal saves the file again.
		for (CredentialEntry entry : getCredentials(CredentialFilter.all())) {
			entry.remove();
		}
		synchronized (this) {
			// Fingerprints have no credential entries, so they are cleared here, followed by one
			// last save.
			fingerprints.clear();
			save();
		}
	}

	/**
	 * Called from entry remove callbacks, which can run from outside the store, so it takes the
	 * store's lock itself.
	 */
	private synchronized void remove(Map<String, ?> map, String server) {
		map.remove(server);
		save();
	}
}
