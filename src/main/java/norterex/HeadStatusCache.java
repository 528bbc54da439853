package norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Submodule states kept from an earlier check, by submodule path.
 */
public final class HeadStatusCache {
	private final Map<RepoPath, SubmoduleResult> results;

	public HeadStatusCache(Map<RepoPath, SubmoduleResult> results) {
		this.results = new HashMap<>(results);
	}

	public Set<RepoPath> getPaths() {
		return results.keySet();
	}

	public SubmoduleResult getResult(RepoPath path) {
		return results.get(path);
	}
}
