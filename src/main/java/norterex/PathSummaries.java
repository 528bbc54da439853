package norterex;

/** The path shown for a file row: its normalized form, whose name and directory the columns show. */
final class PathSummaries {
	static RepoPath summarize(RepoPath path) {
		return path.normalize();
	}
}
