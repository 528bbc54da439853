package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The paths a status scan covers: the listed paths and, recursively, everything below them.
 */
public final class PathFilter {
	public static final PathFilter ALL = new PathFilter(Collections.singleton(RepoPath.ROOT));

	private final Set<RepoPath> paths;

	public PathFilter(Collection<RepoPath> paths) {
		this.paths = new HashSet<>(paths);
	}

	/** True for a listed path; when recursive also for a path below one. */
	public boolean matches(RepoPath path, boolean recursive) {
		for (RepoPath p = path; p != null; p = recursive ? p.getParent() : null) {
			if (paths.contains(p)) {
				return true;
			}
		}
		return false;
	}

	public boolean matches(RepoPath path) {
		return matches(path, false);
	}

	@Override
	public String toString() {
		return "PathFilter" + paths;
	}
}
