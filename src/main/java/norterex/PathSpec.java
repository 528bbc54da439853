package norterex;

/**
 * A path of a repository to show, as file or directory.
 */
public final class PathSpec {
	private final RepoPath path;

	public PathSpec(RepoPath path, PathKind kind) {
		this.path = path;
	}

	public RepoPath getPath() {
		return path;
	}
}
