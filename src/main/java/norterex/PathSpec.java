package norterex;

/**
 * A path of a repository to show, as file or directory.
 */
public final class PathSpec {
	private final RepoPath path;
	private final PathKind kind;

	public PathSpec(RepoPath path, PathKind kind) {
		this.path = path;
		this.kind = kind;
	}

	public RepoPath getPath() {
		return path;
	}

	public PathKind getKind() {
		return kind;
	}
}
