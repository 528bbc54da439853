package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Paths in their sorted order, as commands take them.
 */
public final class PathSets {
	public static List<RepoPath> of(Collection<RepoPath> paths) {
		List<RepoPath> sorted = new ArrayList<>(paths);
		Collections.sort(sorted);
		return sorted;
	}
}
