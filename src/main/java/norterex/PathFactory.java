package norterex;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one shared instance per repository path, so large path collections hold each path once.
 */
public final class PathFactory {
	private final Map<RepoPath, RepoPath> paths = new HashMap<>();

	public synchronized RepoPath intern(RepoPath path) {
		RepoPath known = paths.putIfAbsent(path, path);
		return known != null ? known : path;
	}

	public RepoPath directoryOf(RepoPath path) {
		return intern(path.getDirectory());
	}
}
