/*
 * Maps placeholder group names to their fillers; adding a group again replaces its filler, and get
 * returns null for unknown groups.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

final class MenuTreeBuilder implements MenuTree {
	private final Map<String, MenuConsumer> groups = new HashMap<>();

	void add(String group, MenuConsumer filler) {
		groups.put(group, filler);
	}

	@Override
	public MenuConsumer get(String group) {
		return groups.get(group);
	}
}
