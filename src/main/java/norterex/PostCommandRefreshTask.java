/*
 * Refresh job built by RefreshCommand. execute collects each affected repository's pending paths
 * from the path registry into a new multimap. process then adds entries for each changed root: a
 * shallow refresh of every tracked path's root plus the requested paths, or a recursive refresh
 * when there is neither a file monitor nor any request. Finally it invalidates the tracked paths
 * of each repository with entries, hands the entries to the result sink and flushes the refresh
 * notifier. execute must run before process, which writes into the map execute creates.
 */
package norterex;

import java.io.File;
import java.util.List;
import java.util.Set;

class PostCommandRefreshTask implements CommitOperation {
	private MultiMap pending;
	private boolean hasFileMonitor;

	final List repositories;
	final MultiMap output;
	final MultiMap index;

	final RefreshCommand owner;
	
	PostCommandRefreshTask(final RefreshCommand owner, final List repositories, final MultiMap output, final MultiMap index) {
		super();
		this.owner = owner;

		this.repositories = repositories;
		this.output = output;
		this.index = index;
	}
	
	@Override
	public void execute() {
		// Recreated on each execute, so entries from an earlier run are dropped.
		this.pending = MultiMap.createOrdered();
		this.hasFileMonitor = this.owner.pathRegistry.hasFileMonitor();

		for (final Repository repository : (List<Repository>) this.repositories) {
			// A null set means the repository is no longer registered, so it is logged and left
			// out.
			final Set set = owner.pathRegistry.takePendingPaths(repository);
			if (set == null) {
				RefreshCommand.refreshLog.warn("Model " + repository.getName() + " not registered anymore; probably project has already been closed.");
			} else {
				synchronized (this.output) {
					this.pending.putAll(repository, set);
				}
			}
		}

	}
	
	@Override
	public void process(final MultiMap requests, final Progress progress, final CancelCheck cancelCheck) {
		for (final File root : (Set<File>) requests.keySet()) {
			// The tracked paths whose root is this changed root, taken from the index
			// RefreshCommand built.
			final Set trackedPaths = this.index.get(root);

			for (final Object trackedObject : trackedPaths) {
				final TrackedPath trackedPath = (TrackedPath) trackedObject;
				final Repository repository = Assertions.assertNotNull(trackedPath.getRepository());
				final RepoPath rootPath = trackedPath.resolve(RepoPath.ROOT);
				// Each tracked path's root gets a shallow refresh, whatever the requests say.
				this.pending.put(repository, new RefreshEntry(rootPath, RefreshKind.SHALLOW));
				final Set refreshRequests = requests.get(root);
				// For example, with no file monitor and an empty request set for the root, the
				// whole repository is refreshed recursively from RepoPath.ROOT instead of per
				// path.
				if (!this.hasFileMonitor && refreshRequests.isEmpty()) {
					RefreshCommand.refreshLog.warn("No file monitor, no refresh-paths, hence doing recursive refresh.");
					this.pending.put(repository, new RefreshEntry(RepoPath.ROOT, RefreshKind.RECURSIVE));
					RefreshNotifier.fireRefresh(root, RefreshKind.RECURSIVE);
				} else {
					for (final Object requestObject : refreshRequests) {
						final PathRefreshRequest request = (PathRefreshRequest) requestObject;
						// with a file monitor running, it reports these changes itself
						if (request.isMonitored() && this.hasFileMonitor) {
							continue;
						}
						// Request paths are resolved against the tracked path, and the notifier
						// receives the matching file under the root.
						final RepoPath path = trackedPath.resolve(request.getPath());
						final RefreshKind refreshKind = request.getRefreshKind();
						this.pending.put(repository, new RefreshEntry(path, refreshKind));
						RefreshNotifier.fireRefresh(new File(root, path.getOsPath()), refreshKind);
					}
				}
			}
		}

		for (final Object repositoryObject : this.pending.keySet()) {
			final Repository repository = (Repository) repositoryObject;

			// Every tracked path of the repository is invalidated, not only those named in the
			// entries.
			for (final TrackedPath trackedPath : repository.getTrackedPaths()) {
				this.owner.fileTracker.invalidate(trackedPath);
			}

			final Set entries = this.pending.get(repository);
			// Sets with up to nine entries are logged in full, larger ones only by count, such as
			// "25 paths".
			RefreshCommand.refreshLog.info("Post-command refresh for " + (entries.size() < 10 ? entries : entries.size() + " paths") + " for " + repository.getName());
			this.owner.resultSink.refresh(repository, entries);
		}

		// Sends the notifications fired above once every repository has been handed to the sink.
		RefreshNotifier.flush();
	}
}
