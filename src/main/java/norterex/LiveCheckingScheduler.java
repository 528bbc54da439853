package norterex;

import java.io.File;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.jetbrains.annotations.NotNull;

/**
 * Refreshes a repository: the scope is due for RepositoryRefresh's listeners, and the repository
 * model scans the repository (its scanner tells the listeners when done).
 */
public final class LiveCheckingScheduler {
	private final File root;
	private final Runnable scan;

	public LiveCheckingScheduler(@NotNull File root, @NotNull Runnable scan) {
		this.root = root;
		this.scan = scan;
	}

	public @NotNull File getRoot() {
		return root;
	}

	public void schedule(@NotNull RefreshScope scope) {
		RepositoryRefresh.schedule(root, scope);
		scan.run();
	}

	/** Reads the status now, on the calling thread. */
	public @NotNull Status check() throws Exception {
		try (Git git = Git.open(root)) {
			return git.status().call();
		}
	}
}
