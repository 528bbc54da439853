package norterex;

/**
 * How repository paths are named in messages.
 */
public final class PathLabels {
	public static String describe(RepoPath path) {
		return path.isRoot() ? "repository root" : path.getPath();
	}
}
