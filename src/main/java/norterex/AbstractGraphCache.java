package norterex;

/**
 * The log's commit cache as the log model and window call it.
 */
public abstract class AbstractGraphCache {

	public abstract void loadRange(RepositorySessionFactory factory, ResultHandler handler, StatusSink input, CancelCheck monitor) throws OperationException;

	public abstract int getPriority(RepoView view);

	public abstract RepoPath getOptions();

	public abstract Commit getBaseCommit();

	/** Loads the commits of the current snapshot again. */
	public final void reload(RepositorySessionFactory factory, ResultHandler handler, StatusSink status, CancelCheck monitor) throws OperationException {
		loadRange(factory, handler, status, monitor);
	}

	/** How many commits are loaded before the view is updated. */
	public final int getMinCachedCount(RepoView view) {
		return getPriority(view);
	}

	public final RepoPath getRepoPath() {
		return getOptions();
	}

	/** The commit the log was opened at, or null for the head. */
	public final Commit getRevision() {
		return getBaseCommit();
	}
}
