package norterex;

import java.util.HashMap;
import java.util.Map;

/**
 * A map whose values are unique too, so an entry can also be found and removed by its value.
 */
public class BidiHashMap<K, V> {
	private final Map<K, V> values = new HashMap<>();
	private final Map<V, K> keys = new HashMap<>();

	public V get(Object key) {
		return values.get(key);
	}

	public boolean containsKey(Object key) {
		return values.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return keys.containsKey(value);
	}

	public V put(K key, V value) {
		final V old = values.put(key, value);
		if (old != null) {
			keys.remove(old);
		}
		final K oldKey = keys.put(value, key);
		if (oldKey != null && !oldKey.equals(key)) {
			values.remove(oldKey);
		}
		return old;
	}

	/** Removes the entry with this value; its key, or null if there was none. */
	public K removeValue(Object value) {
		final K key = keys.remove(value);
		if (key != null) {
			values.remove(key);
		}
		return key;
	}
}
