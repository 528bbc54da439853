package norterex;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The paths whose status is read, each with how far it is refreshed.
 */
public final class ChangeSet {
	private final Map<RepoPath, RefreshMode> paths = new LinkedHashMap<>();

	public static ChangeSet of(Collection<RepoPath> paths) {
		ChangeSet changes = new ChangeSet();
		for (RepoPath path : paths) {
			changes.addPath(path, RefreshMode.SELECTED);
		}
		return changes;
	}

	public void addPath(RepoPath path, RefreshMode mode) {
		paths.put(path, mode);
	}

	public Map<RepoPath, RefreshMode> getPaths() {
		return paths;
	}
}
