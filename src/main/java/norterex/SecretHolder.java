package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A settings object with a password: the settings keep the secret's id, the password store its value. */
public abstract class SecretHolder implements Settings {
	private final PasswordStore store;

	protected SecretHolder(@NotNull PasswordStore store) {
		this.store = store;
	}

	@NotNull
	protected StoredSecret getOrCreateSecret(@Nullable StoredSecret secret) {
		return secret != null ? secret : new StoredSecret(store, null);
	}

	protected void writeSecret(@NotNull SettingsWriter writer, @NotNull String key, @Nullable StoredSecret secret) {
		writer.putString(key, secret != null ? secret.getId() : null);
	}

	@Nullable
	protected StoredSecret readSecret(@NotNull SettingsReader reader, @NotNull String key) {
		final String id = reader.getString(key, null);
		return id != null ? new StoredSecret(store, id) : null;
	}
}
