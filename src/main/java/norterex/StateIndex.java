/*
 * Lookup of StateEntry values. findByKey uses the map key, while findByPath scans every value and
 * returns the first whose own path matches, or null.
 */
package norterex;

import java.util.Iterator;
import java.util.Map;

public class StateIndex {
	private final Map map;

	StateIndex(Map map) {
		this.map = map;
	}

	public StateEntry findByKey(RepoPath key) {
		return (StateEntry) map.get(key);
	}

	public StateEntry findByPath(RepoPath key) {
		Iterator it=map.values().iterator();

		while (it.hasNext()) {
			StateEntry match=(StateEntry) it.next();

			if (match.getPath().equals(key)) {
				return match;
			}
		}
		return null;
	}
}
