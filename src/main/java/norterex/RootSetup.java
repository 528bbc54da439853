package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Sets up the work of a newly added root: file monitoring of its directory and a background check
 * that its repository can be opened, reported to the listener.
 */
final class RootSetup {
	private RootSetup() {
	}

	static void install(@NotNull RepoNode node, @NotNull CommandMarker taskQueue, @NotNull WatchScheduler scheduler, @NotNull ProblemVisitor listener, @NotNull AlertPolicy policy, @NotNull RepositorySessionFactory sessions, @NotNull FileSystemWatcher watcher) {
		final File root = node.getRoot();
		watcher.watch(root, DirectoryFilter.NO_MATCHER);
		taskQueue.schedule((progress, cancelCheck) -> {
			final GraphRequest request = sessions.create(node);
			try {
				if (request.isEmpty()) {
					listener.visitAdded(new ProblemHandle("repository-root-missing", root.getPath(), "The repository at '" + root + "' can't be opened.", ProblemSeverity.WARNING, policy, false) {
					}, true);
				}
			} finally {
				request.close();
			}
			return null;
		});
	}
}
