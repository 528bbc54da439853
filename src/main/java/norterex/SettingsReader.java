package norterex;

import java.util.List;
import java.util.Map;

/**
 * Reads the values that a SettingsWriter collected; a missing or unparsable value gives the
 * caller's default.
 */
public final class SettingsReader {

	private final Map<String, Object> values;

	public SettingsReader(Map<String, Object> values) {
		this.values = values;
	}

	public String getString(String key, String defaultValue) {
		final Object value = values.get(key);
		return value instanceof String ? (String) value : defaultValue;
	}

	public String readString(String key, String defaultValue) {
		return getString(key, defaultValue);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		final String value = getString(key, null);
		return "true".equalsIgnoreCase(value) || !"false".equalsIgnoreCase(value) && defaultValue;
	}

	public boolean readBoolean(String key, boolean defaultValue) {
		return getBoolean(key, defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		final String value = getString(key, null);
		try {
			return value != null ? Integer.parseInt(value.trim()) : defaultValue;
		}
		catch (NumberFormatException exc) {
			return defaultValue;
		}
	}

	public int readInt(String key, int defaultValue) {
		return getInt(key, defaultValue);
	}

	/**
	 * Reads a nested object into the given one, or into a new instance of the stored class if
	 * none is given. Without a stored value the given object is returned.
	 */
	public Settings readObject(String key, Settings defaultValue) throws SettingsException {
		final Object value = values.get(key);
		if (!(value instanceof Map)) {
			return defaultValue;
		}
		return toObject((Map<String, Object>) value, defaultValue);
	}

	public Settings read(String key, Settings existing) throws SettingsException {
		return readObject(key, existing);
	}

	/**
	 * Adds the stored items (texts or nested objects) to the list.
	 */
	public void readList(String key, List target) throws SettingsException {
		final Object value = values.get(key);
		if (!(value instanceof List)) {
			return;
		}
		for (Object item : (List<?>) value) {
			target.add(item instanceof Map ? toObject((Map<String, Object>) item, null) : item);
		}
	}

	static Settings toObject(Map<String, Object> node, Settings target) throws SettingsException {
		if (target == null) {
			final String className = (String) node.get(SettingsWriter.CLASS_KEY);
			try {
				final java.lang.reflect.Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
				constructor.setAccessible(true);
				target = (Settings) constructor.newInstance();
			}
			catch (ReflectiveOperationException | RuntimeException exc) {
				throw new SettingsException("Can't create settings object " + className, exc);
			}
		}
		target.read(new SettingsReader(node));
		return target;
	}
}
