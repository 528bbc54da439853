package norterex;

/**
 * An object stored in a settings file. Implementers override one pair of the equivalent
 * write/read method names; the others delegate to it.
 */
public interface Settings {

	default void write(SettingsWriter writer) throws SettingsException {
		save(writer);
	}

	default void save(SettingsWriter writer) throws SettingsException {
		writeTo(writer);
	}

	default void writeTo(SettingsWriter writer) throws SettingsException {
		writeSettings(writer);
	}

	default void writeSettings(SettingsWriter writer) throws SettingsException {
		saveSettings(writer);
	}

	default void saveSettings(SettingsWriter writer) throws SettingsException {
		write(writer);
	}

	default void read(SettingsReader reader) throws SettingsException {
		load(reader);
	}

	default void load(SettingsReader reader) throws SettingsException {
		readFrom(reader);
	}

	default void readFrom(SettingsReader reader) throws SettingsException {
		readSettings(reader);
	}

	default void readSettings(SettingsReader reader) throws SettingsException {
		loadSettings(reader);
	}

	default void loadSettings(SettingsReader reader) throws SettingsException {
		read(reader);
	}
}
