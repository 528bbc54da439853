package norterex;

/**
 * The earlier path of a renamed file.
 */
public final class RenameResult {
	private final RepoPath path;

	public RenameResult(RepoPath path) {
		this.path = path;
	}

	public RepoPath getPath() {
		return path;
	}
}
