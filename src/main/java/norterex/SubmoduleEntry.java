package norterex;

/**
 * One submodule of .gitmodules: its path, its URL and whether its directory is empty.
 */
public final class SubmoduleEntry {
	private final RepoPath path;
	private final String url;
	private final boolean emptyDirectory;

	public SubmoduleEntry(RepoPath path, String url, boolean emptyDirectory) {
		this.path = path;
		this.url = url;
		this.emptyDirectory = emptyDirectory;
	}

	public RepoPath getPath() {
		return path;
	}

	public String getUrl() {
		return url;
	}

	public boolean isEmptyDirectory() {
		return emptyDirectory;
	}
}
