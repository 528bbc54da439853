package norterex;

/** The other side of a rename or copy: the path the entry had there. */
final class PathPair {
	private final RepoPath path;

	PathPair(RepoPath path) {
		this.path = path;
	}

	public RepoPath getPath() {
		return path;
	}

	@Override
	public String toString() {
		return String.valueOf(path);
	}
}
