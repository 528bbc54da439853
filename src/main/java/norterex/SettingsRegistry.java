package norterex;

import java.util.HashMap;
import java.util.Map;

/** The kinds of settings by name, with the factory that makes each. */
public final class SettingsRegistry {
	private final Map factories = new HashMap();

	public synchronized void register(String name, Class type, SettingsFactory factory) {
		factories.put(name, factory);
	}

	/** New empty settings of the named kind; an unknown name throws. */
	public synchronized Settings create(String name) {
		SettingsFactory factory = (SettingsFactory)factories.get(name);
		if (factory == null) {
			throw new IllegalArgumentException("Unknown settings " + name);
		}
		return factory.create();
	}
}
