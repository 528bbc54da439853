package norterex;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Checks a root when it is (re)added: it must still be a Git repository for the configured Git and
 * must not lie inside the application's own directories. A failed check is shown as a problem, a
 * passed one takes an earlier problem away.
 */
final class RootRefresher {
	private final ExecutorProvider executor;
	private final ProblemNotifier notifier;
	private final AppLocations locations;
	private final Map<File, ProblemHandle> shown = new ConcurrentHashMap<>();

	RootRefresher(@NotNull ExecutorProvider executor, @NotNull ProblemNotifier notifier, @NotNull AppLocations locations) {
		this.executor = executor;
		this.notifier = notifier;
		this.locations = locations;
	}

	public void refresh(@NotNull File root) {
		final ProblemHandle old = shown.remove(root);
		if (old != null) {
			notifier.dismiss(old, false);
		}
		final String message;
		if (!JGitRepository.isRepository(root, executor.getExecutor().getFileSystem())) {
			message = "'" + root + "' is no Git repository anymore.";
		} else if (locations.getAppDirectory() != null && root.getAbsoluteFile().toPath().normalize().startsWith(locations.getAppDirectory().getAbsoluteFile().toPath().normalize())) {
			message = "'" + root + "' lies inside the application's directory and may be lost on updates.";
		} else {
			return;
		}
		final ProblemHandle problem = new ProblemHandle("repository-root-" + PathNames.toKey(root, false), null, message, ProblemSeverity.WARNING, (LevelProvider) null, true) {
		};
		shown.put(root, problem);
		notifier.show(problem);
	}
}
