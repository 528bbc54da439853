package norterex;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The status entries of a scan by path, in the order they were first put.
 */
final class EntryMap {
	private final PathFactory factory;
	private final Map<RepoPath, Object> entries = new LinkedHashMap<>();

	EntryMap(PathFactory factory) {
		this.factory = factory;
	}

	public Object get(RepoPath path) {
		return entries.get(path);
	}

	public void put(RepoPath path, Object entry) {
		entries.put(factory.intern(path), entry);
	}

	public Set<RepoPath> paths() {
		return entries.keySet();
	}

	public Collection<Object> values() {
		return entries.values();
	}
}
