/*
 * Keeps graph roots as an unmodifiable set of preset objects and converts them to and from
 * newline-separated key text. parse looks each key up among the given presets, toText joins each
 * item's key, and equality and hashing go by the item set alone.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The roots (refs, commits and their negations) the graph starts from. Stored as their keys, one
 * a line.
 */
public final class RootSet {
	public static final RootSet EMPTY = new RootSet(Collections.emptySet());

	private final Set items;

	private RootSet(Set items) {
		this.items = Collections.unmodifiableSet(items);
	}

	public static RootSet of(Collection items) {
		// The items are copied into a new HashSet, so later changes to the caller's collection do
		// not reach this set.
		return new RootSet(new HashSet(items));
	}

	/** Keys that match none of the presets are dropped. */
	public static RootSet parse(String text, Set presets) {
		Map byKey = new HashMap();
		// If two presets share a key, the one iterated later replaces the earlier one.
		for (Iterator it = presets.iterator(); it.hasNext();) {
			Presenter preset = (Presenter)it.next();
			byKey.put(preset.getKey(), preset);
		}
		Set items = new HashSet();
		for (String key : text.split("\n")) {
			Object preset = byKey.get(key);
			if (preset != null) {
				items.add(preset);
			}
		}
		return of(items);
	}

	public static String toText(RootSet roots) {
		StringBuilder text = new StringBuilder();
		for (Iterator it = roots.items.iterator(); it.hasNext();) {
			// The separator goes only before the second and later keys. The line order follows the
			// HashSet and is not fixed, which parse does not mind.
			text.append(text.length() > 0 ? "\n" : "").append(((Presenter)it.next()).getKey());
		}
		return text.toString();
	}

	public Set getItems() {
		return items;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RootSet && items.equals(((RootSet)o).items);
	}

	@Override
	public int hashCode() {
		return items.hashCode();
	}

	@Override
	public String toString() {
		return items.toString();
	}
}
