package norterex;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/**
 * What one local refresh works with: the repositories, Git environment, cancel condition and
 * problem sink; it collects the roots whose index stat data was found outdated.
 */
public final class RefreshState {
	private final RepositoryFactory store;
	private final ExecutorProvider context;
	private final Condition condition;
	private final RepositoryProblemSink problemSink;
	private final RefreshOptions options;
	private final Set<RepoPath> paths = new LinkedHashSet<>();

	public RefreshState(@NotNull RepositoryFactory store, @NotNull ExecutorProvider context, @NotNull Condition condition, @NotNull RepositoryProblemSink problemSink, @NotNull RefreshOptions options) {
		this.store = store;
		this.context = context;
		this.condition = condition;
		this.problemSink = problemSink;
		this.options = options;
	}

	@NotNull
	public Condition getCondition() {
		return condition;
	}

	@NotNull
	public RepositoryProblemSink getProblemSink() {
		return problemSink;
	}

	/** The roots whose index needs a stat refresh. */
	@NotNull
	public synchronized Set<RepoPath> getPaths() {
		return new LinkedHashSet<>(paths);
	}

	synchronized void addPath(@NotNull RepoPath path) {
		paths.add(path);
	}

	/** Compares the index of the work tree at root with HEAD and the files. */
	@NotNull
	StatusScanner scan(@NotNull File root) {
		JGitRepository repository = (JGitRepository) store.open(root);
		try {
			Repository jgit = repository.getJGitRepository();
			ConfigCache config = new ConfigCache(context);
			return StatusScanner.scan(PathFilter.ALL, IndexCache.open(jgit.getIndexFile(), config.getFileSystem()), jgit, store, config, condition, new PathFactory(), false, options.isEnabled());
		} finally {
			store.close(repository);
		}
	}
}
