package norterex;

import java.util.Set;

/**
 * Collects the paths waiting to be refreshed per repository.
 */
public interface RefreshRegistry {
	void beginRefresh(Repository repository);

	/** The paths collected since beginRefresh, or null if the repository is no longer registered. */
	Set takePendingPaths(Repository repository);

	boolean hasFileMonitor();
}
