/*
 * Holds the settings of one GitHub account: user name, optional Enterprise base URL, enabled flag
 * and API token. The token is a StoredSecret backed by the password store. It is created on first
 * use, and only its id is persisted. readSettings keeps the current values for missing keys,
 * except the token, which is dropped when no id was saved.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A GitHub (or GitHub Enterprise, with a base URL) hosting account: user name and OAuth token. */
public final class GitHubAccount extends AbstractRemoteConfig {
	private final PasswordStore store = PasswordStore.getStore();
	private String userName;
	private String baseUrl;
	private boolean enabled = true;
	/**
	 * Null until getToken creates it or readSettings finds a stored id; writeSettings then writes
	 * a null token id.
	 */
	private StoredSecret token;

	public GitHubAccount(@NotNull HostingConfig owner) {
		super(owner);
	}

	@Override
	@NotNull
	public String getId() {
		return "github";
	}

	@Override
	public boolean isCreateUpstreamRemote() {
		return isCreateUpstreamRemote2();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** Null for github.com. */
	@Nullable
	public UrlBuilder getBaseUrl() {
		return baseUrl != null ? UrlBuilder.parse(baseUrl) : null;
	}

	public void setBaseUrl(@Nullable String baseUrl) {
		this.baseUrl = baseUrl;
	}

	@NotNull
	public synchronized StoredSecret getToken() {
		// Synchronized, so concurrent first calls create only one StoredSecret.
		if (token == null) {
			token = new StoredSecret(store, null);
		}
		return token;
	}

	@Override
	public StoredSecret getSettings() {
		return getToken();
	}

	@Override
	public void writeSettings(@NotNull SettingsWriter writer) {
		super.writeSettings(writer);
		writer.putString("userName", userName);
		writer.putString("baseUrl", baseUrl);
		writer.putBoolean("enabled", enabled);
		// Only the secret's id goes into the settings, not the token value itself.
		writer.putString("token", token != null ? token.getId() : null);
	}

	@Override
	public void readSettings(@NotNull SettingsReader reader) throws SettingsException {
		super.readSettings(reader);
		userName = reader.getString("userName", userName);
		baseUrl = reader.getString("baseUrl", baseUrl);
		enabled = reader.getBoolean("enabled", enabled);
		final String id = reader.getString("token", null);
		// Unlike the other keys, a missing token id resets the token to null, so the next getToken
		// creates a fresh, empty secret.
		token = id != null ? new StoredSecret(store, id) : null;
	}
}
