package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the values of a Settings object: strings, nested objects (remembered with their class)
 * and lists. SettingsReader reads them back; SettingsFile stores them as XML.
 */
public final class SettingsWriter {

	static final String CLASS_KEY = "@class";

	final Map<String, Object> values = new LinkedHashMap<>();

	public void putString(String key, String value) {
		if (value != null) {
			values.put(key, value);
		}
		else {
			values.remove(key);
		}
	}

	public void writeString(String key, String value) {
		putString(key, value);
	}

	public void putBoolean(String key, boolean value) {
		values.put(key, String.valueOf(value));
	}

	public void writeBoolean(String key, boolean value) {
		putBoolean(key, value);
	}

	public void putInt(String key, int value) {
		values.put(key, String.valueOf(value));
	}

	public void writeInt(String key, int value) {
		putInt(key, value);
	}

	public void writeObject(String key, Settings object) throws SettingsException {
		if (object == null) {
			values.remove(key);
			return;
		}
		values.put(key, toNode(object));
	}

	public void write(String key, Settings object) throws SettingsException {
		writeObject(key, object);
	}

	/**
	 * Stores each item as text, or as a nested object if it is Settings.
	 */
	public void writeList(String key, Collection<?> items) throws SettingsException {
		final List<Object> list = new ArrayList<>();
		for (Object item : items) {
			list.add(item instanceof Settings ? toNode((Settings) item) : String.valueOf(item));
		}
		values.put(key, list);
	}

	static Map<String, Object> toNode(Settings object) throws SettingsException {
		final SettingsWriter writer = new SettingsWriter();
		object.write(writer);
		writer.values.put(CLASS_KEY, object.getClass().getName());
		return writer.values;
	}
}
