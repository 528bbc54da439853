package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Settings that write themselves to and read themselves from the settings file.
 */
public interface Persistable extends Settings {
	void saveSettings(@NotNull SettingsWriter writer);

	void loadSettings(@NotNull SettingsReader reader) throws SettingsException;
}
