/*
 * Holds a Codebase account's domain, user name and password, which CodebaseProvider fills from its
 * configuration page and reads when listing repositories. Settings store only the password's id in
 * the password store, never the secret itself.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** A Codebase account: domain, user name and the password (kept in the password store). */
public final class CodebaseAccount extends AbstractRemoteConfig implements CodebaseProjectRef {
	private final PasswordStore store = PasswordStore.getStore();
	private String domain;
	private String userName;
	private StoredSecret password;

	public CodebaseAccount(@NotNull HostingConfig owner) {
		super(owner);
	}

	@Override
	@NotNull
	public String getId() {
		return "codebase";
	}

	@Override
	public boolean isCreateUpstreamRemote() {
		// The account takes its answer from isCreateUpstreamRemote2 of the base class.
		return isCreateUpstreamRemote2();
	}

	@Override
	public String getDomain() {
		return domain;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	void set(@NotNull String domain, @NotNull String userName) {
		this.domain = domain;
		this.userName = userName;
	}

	@NotNull
	public synchronized StoredSecret getSettings() {
		if (password == null) {
			password = new StoredSecret(store, null);
		}
		return password;
	}

	@Override
	public void writeSettings(@NotNull SettingsWriter writer) {
		super.writeSettings(writer);
		writer.putString("domain", domain);
		writer.putString("userName", userName);
		// Writes the id only; null when no password was ever set up.
		writer.putString("password", password != null ? password.getId() : null);
	}

	@Override
	public void readSettings(@NotNull SettingsReader reader) throws SettingsException {
		super.readSettings(reader);
		// A missing key keeps the value already held.
		domain = reader.getString("domain", domain);
		userName = reader.getString("userName", userName);
		final String id = reader.getString("password", null);
		// A missing id drops any secret held before the read, and getSettings later creates a
		// fresh one.
		password = id != null ? new StoredSecret(store, id) : null;
	}
}
