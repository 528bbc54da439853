package norterex;

/** Where a path of one tree lives in another tree. */
final class TreeDiffResult {
	private final RepoPath path;

	TreeDiffResult(RepoPath path) {
		this.path = path;
	}

	public RepoPath getPath() {
		return path;
	}
}
