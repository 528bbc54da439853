package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Set of repository paths, whose elements are shared through a PathFactory.
 */
final class PathSet {
	private final PathFactory factory;
	private final Set<RepoPath> paths = new HashSet<>();

	PathSet(PathFactory factory) {
		this.factory = factory;
	}

	/** False if the path was in the set already. */
	public boolean add(RepoPath path) {
		return paths.add(factory.intern(path));
	}

	public boolean contains(RepoPath path) {
		return paths.contains(path);
	}

	public List<RepoPath> toList() {
		return new ArrayList<>(paths);
	}
}
