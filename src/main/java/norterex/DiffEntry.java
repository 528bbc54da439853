package norterex;

/**
 * One changed entry between a commit and its parent: the object type, the path, the commits of
 * both sides (null for a missing side) and, for a rename or copy, the old path.
 */
final class DiffEntry {
	private final ObjectType type;
	private final RepoPath path;
	private final Commit newCommit;
	private final Commit oldCommit;
	private final PathPair oldEntry;

	DiffEntry(ObjectType type, RepoPath path, Commit newCommit, Commit oldCommit, PathPair oldEntry) {
		this.type = type;
		this.path = path;
		this.newCommit = newCommit;
		this.oldCommit = oldCommit;
		this.oldEntry = oldEntry;
	}

	public ObjectType getType() {
		return type;
	}

	public RepoPath getPath() {
		return path;
	}

	public Commit getNewCommit() {
		return newCommit;
	}

	public Commit getOldCommit() {
		return oldCommit;
	}

	public PathPair getOldEntry() {
		return oldEntry;
	}

	@Override
	public String toString() {
		return type + " " + path + (oldEntry != null ? " <- " + oldEntry : "");
	}
}
