/*
 * An immutable, ordered set of repository paths. The constructor copies the given set, so later
 * changes to that set don't reach the selection.
 */
package norterex;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** The paths chosen for a commit. */
public final class FileSelection {
	private final Set<RepoPath> paths;

	public FileSelection(Set<RepoPath> paths) {
		this.paths = Collections.unmodifiableSet(new LinkedHashSet<>(paths));
	}

	public Set<RepoPath> getPaths() {
		return paths;
	}

	public boolean isEmpty() {
		return paths.isEmpty();
	}

	public boolean containsAll(FileSelection other) {
		return paths.containsAll(other.paths);
	}
}
