package norterex;

/**
 * Resolves repository paths against a base path, and shortens file system paths for display.
 */
public interface PathResolver {
	RepoPath resolve(RepoPath path);

	/** Resolves against the repository root. */
	static PathResolver getInstance() {
		return path -> RepoPath.resolve(RepoPath.ROOT, path);
	}

	/** The path with the user's home directory shown as "~". */
	default String getDisplayPath(String path) {
		String home = System.getProperty("user.home");
		return home != null && !home.isEmpty() && path.startsWith(home)
				&& (path.length() == home.length() || home.endsWith(java.io.File.separator)
						|| path.charAt(home.length()) == java.io.File.separatorChar || path.charAt(home.length()) == '/')
				? "~" + path.substring(home.length()) : path;
	}
}
