package norterex;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A password kept in the password store under its id. A value set here stays in memory until
 * store writes it to the password store.
 */
public final class StoredSecret {
	private final PasswordStore store;
	private final String id;
	private String value;
	private boolean loaded;

	StoredSecret(@NotNull PasswordStore store, @Nullable String id) {
		this.store = store;
		this.id = id != null ? id : UUID.randomUUID().toString();
	}

	@NotNull
	public String getId() {
		return id;
	}

	@Nullable
	public synchronized String getValue() {
		if (!loaded) {
			value = store.get(id);
			loaded = value != null;
		}
		return value;
	}

	/** The value, read once the password store is unlocked in the scope (its window asks for the master password while it is locked). */
	@Nullable
	public String getValue(@NotNull CredentialScope scope) {
		return store.ensureUnlocked(scope) ? getValue() : null;
	}

	@Nullable
	public String getPassword() {
		return getValue();
	}

	public synchronized void setValue(@Nullable String value) {
		this.value = value;
		loaded = true;
	}

	public boolean hasValue() {
		return getValue() != null;
	}

	/** Writes the value to the password store if it can be unlocked in the scope, then runs the callback. */
	public void store(@NotNull CredentialScope scope, @NotNull Runnable callback) {
		if (store.ensureUnlocked(scope)) {
			store.put(id, getValue());
		}
		callback.run();
	}

	/** Reads the value from the password store once it is unlocked in the scope, then runs the callback. */
	public void load(@NotNull CredentialScope scope, @NotNull Runnable callback) {
		if (store.ensureUnlocked(scope)) {
			synchronized (this) {
				loaded = false;
			}
			getValue();
			callback.run();
		}
	}

	public synchronized void remove() {
		store.put(id, null);
		value = null;
		loaded = true;
	}
}
