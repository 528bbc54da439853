package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Starts a commit operation of a window and has the given parts of the repository refreshed. */
final class CommitTasks {
	private CommitTasks() {
	}

	static void run(@NotNull Repository repository, @NotNull Set<RefreshScope> scopes, @NotNull String title, @NotNull CommitOperations operations, @NotNull Runnable task) {
		OperationRunner.run(title, null, operations.getEdtContext(), task::run);
		for (RefreshScope scope : scopes) {
			RepositoryRefresh.schedule(repository.getDirectory(), scope);
		}
	}
}
