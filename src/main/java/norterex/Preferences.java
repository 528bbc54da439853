package norterex;

import org.jetbrains.annotations.NotNull;

/** The user's stored view preferences, such as shown columns and toggled options. */
public interface Preferences extends SettingsStore {
	default void putBoolean(@NotNull String key, boolean value) {
		setBoolean(key, value);
	}
}
