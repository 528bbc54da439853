/*
 * Holds a repository path, a refresh kind and a monitored flag. Path and kind are checked for null
 * at construction, and the getters check again before returning them.
 */
package norterex;

/**
 * Immutable request to refresh one path. When a file monitor runs, PostCommandRefreshTask skips the
 * requests marked as monitored, because the monitor reports those itself.
 */
public final class PathRefreshRequest {
	
	private final RepoPath path;
	private final RefreshKind refreshKind;
	private final boolean monitored;
	
	public PathRefreshRequest(final RepoPath path, final RefreshKind refreshKind, final boolean monitored) {
		super();
		if (path == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (refreshKind == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		this.path = path;
		this.refreshKind = refreshKind;
		this.monitored = monitored;
	}
	
	/**
	 * After a successful construction the final field is never null, so this check only enforces
	 * the declared non-null result.
	 */
	public RepoPath getPath() {
		final RepoPath path = this.path;
		if (path == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return path;
		}
	}
	
	public RefreshKind getRefreshKind() {
		final RefreshKind refreshKind = this.refreshKind;
		if (refreshKind == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return refreshKind;
		}
	}
	
	/**
	 * Combined in PostCommandRefreshTask with whether a file monitor runs.
	 */
	public boolean isMonitored() {
		return this.monitored;
	}
}
