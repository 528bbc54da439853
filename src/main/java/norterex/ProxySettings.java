package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The proxy of the Preferences ("enabled", "host", "port", "user", "password"). Connections use it
 * through the http(s).proxy* system properties that ProxyRegistry sets from it.
 */
public final class ProxySettings implements SettingsStore {
	private final SettingsStore store;

	public ProxySettings(@NotNull SettingsStore store) {
		this.store = store;
	}

	@Override
	public @Nullable String getString(@NotNull String key, @Nullable String defaultValue) {
		return store.getString(key, defaultValue);
	}

	@Override
	public void setString(@NotNull String key, @Nullable String value) {
		store.setString(key, value);
	}

	@Override
	public boolean getBoolean(@NotNull String key, boolean defaultValue) {
		return store.getBoolean(key, defaultValue);
	}

	@Override
	public void setBoolean(@NotNull String key, boolean value) {
		store.setBoolean(key, value);
	}
}
