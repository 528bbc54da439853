package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers for repository paths.
 */
final class RepoPaths {
	private RepoPaths() {
	}

	/** The path and its parents from the top down; "a/b" gives the root, "a", "a/b". */
	static List<RepoPath> getHierarchy(@Nullable RepoPath path) {
		List<RepoPath> list = new ArrayList<>();
		for (RepoPath p = path; p != null && !p.isRoot(); p = p.getParent()) {
			list.add(0, p);
		}
		list.add(0, RepoPath.ROOT);
		return list;
	}
}
