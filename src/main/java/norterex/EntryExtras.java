/*
 * Holds a name-to-value map for a cached entry; defaults() shares one instance backed by an empty
 * map.
 */
package norterex;

import java.util.Collections;
import java.util.Map;

/**
 * Further values attached to a cached entry by name.
 */
public final class EntryExtras {
	private static final EntryExtras DEFAULTS = new EntryExtras(Collections.emptyMap());

	private final Map<String, Object> values;

	public EntryExtras(Map<String, Object> values) {
		this.values = values;
	}

	public static EntryExtras defaults() {
		return DEFAULTS;
	}

	/**
	 * A name that is not in the map gives null.
	 */
	public Object get(String name) {
		return values.get(name);
	}
}
