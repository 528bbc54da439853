package norterex;

import java.io.File;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Re-reads the working tree status of a repository on a background thread and hands it to the
 * window on the UI thread; RepositoryRefresh's listeners hear of it too.
 */
public final class LiveCheckingScheduler {
	/** The repository; a window's selected one may change. */
	private final Supplier<File> root;
	private final Display display;
	private final Consumer<Status> listener;

	public LiveCheckingScheduler(@NotNull Supplier<File> root, @NotNull Display display, @NotNull Consumer<Status> listener) {
		this.root = root;
		this.display = display;
		this.listener = listener;
	}

	public @NotNull File getRoot() {
		return root.get();
	}

	public void schedule(@NotNull RefreshScope scope) {
		final File root = getRoot();
		new Thread(() -> {
			try {
				Status status = check(root);
				display.asyncExec(() -> listener.accept(status));
			}
			catch (Exception ex) {
				LoggerFactory.get("norterex.refresh").warn("status of " + root + " can't be read", ex);
			}
			RepositoryRefresh.schedule(root, scope);
			display.asyncExec(RepositoryRefresh::flush);
		}, "refresh " + root).start();
	}

	/** Reads the status now, on the calling thread. */
	public @NotNull Status check() throws Exception {
		return check(getRoot());
	}

	private static Status check(File root) throws Exception {
		try (Git git = Git.open(root)) {
			return git.status().call();
		}
	}
}
