package norterex;

/**
 * A settings file or value could not be read or written.
 */
public class SettingsException extends Exception {

	public SettingsException(String message) {
		super(message);
	}

	public SettingsException(String message, Throwable cause) {
		super(message, cause);
	}
}
