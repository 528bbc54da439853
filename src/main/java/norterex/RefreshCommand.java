/*
 * Refresh command base that turns a set of changed roots into a PostCommandRefreshTask.
 * createRefreshTask indexes every tracked path of all repositories by its root. It picks the
 * repositories with a tracked root in the given set, marks each one as refreshing in the path
 * registry and passes them with the index to the task. The task later uses this command's path
 * registry, file tracker and result sink.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class RefreshCommand extends AbstractRefresh {
	static final Logger2 refreshLog = LoggerFactory.getLogger("norterex.command.refresh");
	final RefreshExecutor resultSink;
	private final RepositoryList repositories;
	final RefreshRegistry pathRegistry;
	final FileTracker fileTracker;
	
	protected RefreshCommand(final OutputPane outputPane, final Token token, final RefreshExecutor resultSink, final RefreshQueue queue, final RepositoryList repositories, final RefreshRegistry pathRegistry, final FileTracker fileTracker) {
		super(queue, token, outputPane);
		if (outputPane == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (token == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (queue == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		if (repositories == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		if (pathRegistry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		}
		if (fileTracker == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
		}
		this.resultSink = resultSink;
		this.repositories = repositories;
		this.pathRegistry = pathRegistry;
		this.fileTracker = fileTracker;
	}
	
	@Override
	protected CommitOperation createRefreshTask(final Set set) {
		// Maps each root to the tracked paths that share it. For example, two repositories
		// tracking paths under the same root R give R mapped to both tracked paths.
		final MultiMap index = buildIndex(this.repositories.getRepositories());
		// Handed to the task, which synchronizes on it while it gathers pending paths.
		final MultiMap output = MultiMap.createOrdered();
		final ArrayList affected = new ArrayList();

		for (final Object repositoryObject : this.repositories.getRepositories()) {
			final Repository repository = (Repository) repositoryObject;
			final HashSet roots = new HashSet();

			for (Object trackedObject : repository.getTrackedPaths()) {
				final TrackedPath trackedPath = (TrackedPath) trackedObject;
				roots.add(trackedPath.getRoot());
			}

			// only repositories touching one of the given roots are refreshed
			if (!Lists.intersects(roots, set)) {
				continue;
			}
			// Marked here, before the task exists. The task's execute later takes this
			// repository's pending paths from the registry.
			this.pathRegistry.beginRefresh(repository);
			affected.add(repository);
		}

		return new PostCommandRefreshTask(this, affected, output, index);
	}
	
	private static MultiMap buildIndex(final List list) {
		final MultiMap index = MultiMap.create();

		for (final Repository repository : (List<Repository>) list) {
			// Iterates over a copy of each repository's tracked paths.
			for (final TrackedPath trackedPath : new ArrayList<TrackedPath>(repository.getTrackedPaths())) {
				index.put(trackedPath.getRoot(), trackedPath);
			}
		}

		return index;
	}
}
