package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Map from a key to a set of values. A key without values is not kept; get gives an empty set for
 * it. The ordered variant keeps keys and values in insertion order.
 */
public final class MultiMap<K, V> {

	private final boolean ordered;
	private final Map<K, Set<V>> map;

	private MultiMap(boolean ordered) {
		this.ordered = ordered;
		this.map = ordered ? new LinkedHashMap<>() : new HashMap<>();
	}

	public static <K, V> MultiMap<K, V> create() {
		return new MultiMap<>(false);
	}

	public static <K, V> MultiMap<K, V> createOrdered() {
		return new MultiMap<>(true);
	}

	public boolean put(K key, V value) {
		return map.computeIfAbsent(key, k -> ordered ? new LinkedHashSet<>() : new HashSet<>()).add(value);
	}

	/** Adds the key with no values, if it is not there yet. */
	public void putKey(K key) {
		map.computeIfAbsent(key, k -> ordered ? new LinkedHashSet<>() : new HashSet<>());
	}

	public boolean putAll(K key, Collection<? extends V> values) {
		boolean changed = false;
		for (V value : values) {
			changed |= put(key, value);
		}
		return changed;
	}

	public Set<V> get(K key) {
		final Set<V> values = map.get(key);
		return values != null ? Collections.unmodifiableSet(values) : Collections.emptySet();
	}

	public boolean containsKey(K key) {
		return map.containsKey(key);
	}

	public boolean remove(K key, V value) {
		final Set<V> values = map.get(key);
		if (values == null || !values.remove(value)) {
			return false;
		}
		if (values.isEmpty()) {
			map.remove(key);
		}
		return true;
	}

	public Set<V> remove(K key) {
		return removeAll(key);
	}

	public Set<V> removeAll(K key) {
		final Set<V> values = map.remove(key);
		return values != null ? values : Collections.emptySet();
	}

	public Set<K> keySet() {
		return Collections.unmodifiableSet(map.keySet());
	}

	/**
	 * A copy of the keys, so the map may change while iterating.
	 */
	public Set<K> keys() {
		return ordered ? new LinkedHashSet<>(map.keySet()) : new HashSet<>(map.keySet());
	}

	public Set<K> getFiles() {
		return keySet();
	}

	public Set<V> getCommits(K key) {
		return get(key);
	}

	public void clear() {
		map.clear();
	}
}
