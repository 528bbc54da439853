package norterex;

import java.util.List;

/**
 * The changed files an action runs on.
 */
interface ChangeSelection {
	List<RepoPath> getPaths();

	default boolean isEmpty() {
		return getPaths().isEmpty();
	}
}
