package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Which commit fields the log filter searches, by key ("author", "message", "file", ...).
 */
public class FilterConfig {
	private final Map enabled = new LinkedHashMap();

	/** Registers a key once; cheap keys are searched unless switched off. */
	public void register(String key, boolean enabledByDefault, boolean cheap) {
		enabled.putIfAbsent(key, enabledByDefault && cheap);
	}

	public boolean isEnabled(String key) {
		return Boolean.TRUE.equals(enabled.get(key));
	}

	public void setEnabled(String key, boolean value) {
		enabled.put(key, value);
	}

	/** The enabled keys, so that any change of the configuration changes the key. */
	public String getKey() {
		StringBuilder key = new StringBuilder();
		for (Object name : enabled.keySet()) {
			if (isEnabled((String)name)) {
				key.append(name).append(';');
			}
		}
		return key.toString();
	}
}
