package norterex;

import java.util.Set;

/**
 * Refreshes the given entries (RefreshEntry) of a repository.
 */
public interface RefreshExecutor {
	void refresh(Repository repository, Set entries);
}
